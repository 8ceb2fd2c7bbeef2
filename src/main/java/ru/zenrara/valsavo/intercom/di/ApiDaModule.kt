/*
 * Koin module that registers six API interfaces as lazily created singletons, each built by its
 * own definition object the first time it is requested from the container.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.dsl.module

import ru.zenrara.valsavo.intercom.module.add_apartment.GeoApi
import ru.zenrara.valsavo.intercom.module.apartment.api.da.DaApartmentApi
import ru.zenrara.valsavo.intercom.module.api.da.DaApi
import ru.zenrara.valsavo.intercom.module.call_session.api.da.DaCallSessionApi
import ru.zenrara.valsavo.intercom.module.customer_device.api.da.DaCustomerDeviceApi
import ru.zenrara.valsavo.intercom.module.history.api.da.DaCallHistoryApi

val ApiDaModule = module {
    // The type argument is the binding key, so consumers must inject by these interface types to
    // share the single instance.
    single<GeoApi>(definition = GeoApiDefinition)
    single<DaApi>(definition = DaApiDefinition)
    single<DaCallHistoryApi>(definition = DaCallHistoryApiDefinition)
    single<DaCustomerDeviceApi>(definition = DaCustomerDeviceApiDefinition)
    single<DaCallSessionApi>(definition = DaCallSessionApiDefinition)
    single<DaApartmentApi>(definition = DaApartmentApiDefinition)
}
