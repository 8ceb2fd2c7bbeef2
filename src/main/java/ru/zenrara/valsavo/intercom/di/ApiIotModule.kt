package ru.zenrara.valsavo.intercom.di

import org.koin.dsl.module
import ru.zenrara.valsavo.intercom.module.add_apartment.iot.GeoApiIoT
import ru.zenrara.valsavo.intercom.module.apartment.api.iot.IotApartmentApi
import ru.zenrara.valsavo.intercom.module.call_session.api.iot.IotCallSessionApi
import ru.zenrara.valsavo.intercom.module.cameras.api.IotCamerasApi
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.IotCustomerDevice
import ru.zenrara.valsavo.intercom.module.da_migration.DaMigrationApi
import ru.zenrara.valsavo.intercom.module.faceId.api.FaceIdApi
import ru.zenrara.valsavo.intercom.module.history.api.iot.IotCallHistoryApi
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.IotIntercomApi
import ru.zenrara.valsavo.intercom.module.meters.api.IotMetersApi

/**
 * Each single is built once, on first request, and then shared. Every get() resolves a constructor
 * argument by its type, so each of those types must be declared in a loaded module or creating the
 * instance fails at runtime.
 */
internal val ApiIotModule = module {
    // Each API takes three injected arguments, all resolved by type.
    single<IotCallHistoryApi> { IotCallHistoryApi(get(), get(), get()) }
    single<IotMetersApi> { IotMetersApi(get(), get(), get()) }
    single<IotCamerasApi> { IotCamerasApi(get(), get(), get()) }
    single<IotIntercomApi> { IotIntercomApi(get(), get(), get()) }
    single<IotCustomerDevice> { IotCustomerDevice(get(), get(), get()) }
    single<IotCallSessionApi> { IotCallSessionApi(get(), get(), get()) }
    single<GeoApiIoT> { GeoApiIoT(get(), get(), get()) }
    single<IotApartmentApi> { IotApartmentApi(get(), get(), get()) }
    single<DaMigrationApi> { DaMigrationApi(get(), get(), get()) }
    single<FaceIdApi> { FaceIdApi(get(), get(), get()) }
}
