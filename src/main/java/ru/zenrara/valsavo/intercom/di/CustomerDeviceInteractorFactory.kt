/*
 * Builds CustomerDeviceInteractor from IotCustomerDevice and DaCustomerDeviceApi, both resolved
 * from Koin when the definition runs.
 */
package ru.zenrara.valsavo.intercom.di

import org.koin.core.definition.Definition

import ru.zenrara.valsavo.intercom.module.customer_device.CustomerDeviceInteractor
import ru.zenrara.valsavo.intercom.module.customer_device.api.da.DaCustomerDeviceApi
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.IotCustomerDevice

/**
 * The IoT dependency comes first; a missing binding makes creation fail.
 */
internal val CustomerDeviceInteractorFactory: Definition<CustomerDeviceInteractor> =
    { CustomerDeviceInteractor(get<IotCustomerDevice>(), get<DaCustomerDeviceApi>()) }
