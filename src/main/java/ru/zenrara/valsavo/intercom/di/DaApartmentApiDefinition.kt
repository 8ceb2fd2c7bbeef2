/*
 * A Koin definition written as an object implementing the definition function type, so a module
 * can take this one instance in place of a lambda. Each call asks the scope for its two
 * dependencies and returns what Api.createIotApi gives for DaApartmentApi.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiDaUrl
import ru.zenrara.valsavo.intercom.module.apartment.api.da.DaApartmentApi

/**
 * Builds DaApartmentApi against apiDaUrl. OkHttpClient and Gson come from the scope.
 */
internal object DaApartmentApiDefinition : (Scope, DefinitionParameters) -> DaApartmentApi {
    /**
     * parameters is never read, so values passed at the call site do not change the result.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DaApartmentApi {
        // Resolved by the declared type; Koin throws when the scope has no definition for it.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson, apiDaUrl, DaApartmentApi::class.java)
    }
}
