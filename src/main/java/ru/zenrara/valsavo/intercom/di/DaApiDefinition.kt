/*
 * A Koin definition object of the definition function type that a module can take instead of a
 * lambda. Each call fetches two dependencies from the scope and hands them to Api.createIotApi
 * with DaApi.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiDaUrl
import ru.zenrara.valsavo.intercom.module.api.da.DaApi

/**
 * Builds DaApi against apiDaUrl. OkHttpClient and Gson come from the scope.
 */
internal object DaApiDefinition : (Scope, DefinitionParameters) -> DaApi {
    /**
     * Call-site parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DaApi {
        // Koin throws if either type has no definition in the scope.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson, apiDaUrl, DaApi::class.java)
    }
}
