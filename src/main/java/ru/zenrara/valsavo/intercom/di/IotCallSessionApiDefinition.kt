/*
 * Koin factory for IotCallSessionApi that fetches OkHttpClient and Gson from the scope and returns
 * whatever Api.createIotApi builds for that interface at apiIotUrl.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.call_session.api.iot.IotCallSessionApi

internal object IotCallSessionApiDefinition : (Scope, DefinitionParameters) -> IotCallSessionApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IotCallSessionApi {
        // Lookup happens only when this definition runs, so the client and serializer bindings may
        // live in any module loaded before then.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson, apiIotUrl, IotCallSessionApi::class.java)
    }
}
