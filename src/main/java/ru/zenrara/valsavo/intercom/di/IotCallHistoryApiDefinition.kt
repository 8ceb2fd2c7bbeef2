/*
 * Supplies Koin with IotCallHistoryApi, built from the container's OkHttpClient and Gson and the
 * apiIotUrl base by the common Api.createIotApi helper.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.history.api.iot.IotCallHistoryApi

internal object IotCallHistoryApiDefinition : (Scope, DefinitionParameters) -> IotCallHistoryApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IotCallHistoryApi {
        // Neither value comes from the definition parameters; both must come from bindings that
        // are already loaded, or Koin throws.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson , apiIotUrl, IotCallHistoryApi::class.java)
    }
}
