/*
 * A Koin definition object of the definition function type. Each call pulls two dependencies from
 * the scope and returns Api.createIotApi's result for DaCallHistoryApi, using the same base URL as
 * the other DA definitions.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiDaUrl
import ru.zenrara.valsavo.intercom.module.history.api.da.DaCallHistoryApi

/**
 * Builds DaCallHistoryApi against apiDaUrl. OkHttpClient and Gson come from the scope.
 */
internal object DaCallHistoryApiDefinition : (Scope, DefinitionParameters) -> DaCallHistoryApi {
    /**
     * parameters goes unused, so the result depends only on the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DaCallHistoryApi {
        // Looked up by the declared type; a missing definition makes Koin throw.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson, apiDaUrl, DaCallHistoryApi::class.java)
    }
}
