/*
 * Creates the IotCamerasApi client for Koin by combining the shared OkHttpClient and Gson with the
 * apiIotUrl base in Api.createIotApi.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.cameras.api.IotCamerasApi

internal object IotCamerasApiDefinition : (Scope, DefinitionParameters) -> IotCamerasApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IotCamerasApi {
        // A missing OkHttpClient or Gson binding surfaces here as a Koin resolution failure, not
        // when the module is declared.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson, apiIotUrl, IotCamerasApi::class.java)
    }
}
