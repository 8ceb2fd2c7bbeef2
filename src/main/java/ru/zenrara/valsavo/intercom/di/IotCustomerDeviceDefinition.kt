/*
 * Koin definition for IotCustomerDevice that reads OkHttpClient and Gson from the current scope
 * and passes them, with apiIotUrl and the interface class, to Api.createIotApi.
 */
package ru.zenrara.valsavo.intercom.di

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.IotCustomerDevice

internal object IotCustomerDeviceDefinition : (Scope, DefinitionParameters) -> IotCustomerDevice {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IotCustomerDevice {
        val okHttpClient: OkHttpClient = scope.get()
        val gson: Gson = scope.get()

        // The class argument decides both the interface that gets built and the static return
        // type, so it must match IotCustomerDevice.
        return Api.createIotApi(okHttpClient, gson, apiIotUrl, IotCustomerDevice::class.java)
    }
}
