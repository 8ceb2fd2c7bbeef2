/*
 * Wraps a CustomerDevice under the JSON key customer_device, the envelope that create and update
 * requests send.
 */
package ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity

import com.google.gson.annotations.SerializedName

data class CustomerDeviceBody(
    @SerializedName("customer_device")
    val customerDevice: CustomerDevice
)
