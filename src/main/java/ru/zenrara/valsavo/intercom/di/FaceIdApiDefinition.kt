/*
 * Koin factory for FaceIdApi that takes the container's OkHttpClient and Gson and builds the
 * client against the apiIotUrl base through Api.createIotApi.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.faceId.api.FaceIdApi

internal object FaceIdApiDefinition : (Scope, DefinitionParameters) -> FaceIdApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FaceIdApi {
        // The definition parameters are ignored, so both dependencies must already be declared in
        // a loaded module.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson , apiIotUrl, FaceIdApi::class.java)
    }
}
