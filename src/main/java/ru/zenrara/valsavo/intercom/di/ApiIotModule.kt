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
 * Each single is built once, on first request, and then shared. Each definition takes the
 * OkHttpClient and Gson from the loaded modules, so those must be declared or creating the
 * instance fails at runtime.
 */
internal val ApiIotModule = module {
    single<IotCallHistoryApi>(definition = IotCallHistoryApiDefinition)
    single<IotMetersApi>(definition = IotMetersApiDefinition)
    single<IotCamerasApi>(definition = IotCamerasApiDefinition)
    single<IotIntercomApi>(definition = IotIntercomApiDefinition)
    single<IotCustomerDevice>(definition = IotCustomerDeviceDefinition)
    single<IotCallSessionApi>(definition = IotCallSessionApiDefinition)
    single<GeoApiIoT>(definition = GeoApiIoTDefinition)
    single<IotApartmentApi>(definition = IotApartmentApiDefinition)
    single<DaMigrationApi>(definition = DaMigrationApiDefinition)
    single<FaceIdApi>(definition = FaceIdApiDefinition)
}
