/*
 * Koin factory for IotMetersApi that resolves the shared OkHttpClient and Gson and builds the
 * client at apiIotUrl through Api.createIotApi.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.meters.api.IotMetersApi

internal object IotMetersApiDefinition : (Scope, DefinitionParameters) -> IotMetersApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IotMetersApi {
        // These lookups run each time the definition runs and fail if either type has no binding
        // in the loaded modules.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson, apiIotUrl, IotMetersApi::class.java)
    }
}
