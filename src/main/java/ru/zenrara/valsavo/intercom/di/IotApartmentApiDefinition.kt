/*
 * Koin definition that produces IotApartmentApi by resolving OkHttpClient and Gson from the
 * calling scope and handing construction to Api.createIotApi with the apiIotUrl base.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.apartment.api.iot.IotApartmentApi

internal object IotApartmentApiDefinition : (Scope, DefinitionParameters) -> IotApartmentApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IotApartmentApi {
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        // The class literal tells the shared builder which interface to create, so the result is
        // typed as IotApartmentApi.
        return Api.createIotApi(okHttpClient, gson, apiIotUrl, IotApartmentApi::class.java)
    }
}
