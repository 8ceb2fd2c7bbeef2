/*
 * Gives Koin a way to build IotIntercomApi from the container's OkHttpClient and Gson, using
 * Api.createIotApi with the apiIotUrl base.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.IotIntercomApi

internal object IotIntercomApiDefinition : (Scope, DefinitionParameters) -> IotIntercomApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IotIntercomApi {
        // Both dependencies come from the scope rather than from the definition parameters, which
        // this factory ignores.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson, apiIotUrl, IotIntercomApi::class.java)
    }
}
