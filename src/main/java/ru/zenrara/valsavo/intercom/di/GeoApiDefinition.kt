package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiDaUrl
import ru.zenrara.valsavo.intercom.module.add_apartment.GeoApi

/**
 * Builds GeoApi (the DA buildings map) against apiDaUrl. OkHttpClient and Gson come from the scope.
 */
internal object GeoApiDefinition : (Scope, DefinitionParameters) -> GeoApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GeoApi {
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        return Api.createIotApi(okHttpClient, gson, apiDaUrl, GeoApi::class.java)
    }
}
