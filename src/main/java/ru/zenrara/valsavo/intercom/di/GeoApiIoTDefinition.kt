/*
 * Builds the GeoApiIoT client for Koin from the shared OkHttpClient and Gson, with apiIotUrl as
 * the base address passed to Api.createIotApi.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.add_apartment.iot.GeoApiIoT

internal object GeoApiIoTDefinition : (Scope, DefinitionParameters) -> GeoApiIoT {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GeoApiIoT {
        // Both lookups run on every invocation, so a missing OkHttpClient or Gson binding fails
        // here at creation time.
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson, apiIotUrl, GeoApiIoT::class.java)
    }
}
