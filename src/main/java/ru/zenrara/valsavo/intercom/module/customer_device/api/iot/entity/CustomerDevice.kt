/*
 * Request-side device description sent inside CustomerDeviceBody. SerializedName sends device_type
 * as kind and pushSettings as push_settings_attributes.
 */
package ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity

import com.google.gson.annotations.SerializedName

data class CustomerDevice(
    @SerializedName("kind")
    val device_type: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("os")
    val os: String,
    @SerializedName("push_settings_attributes")
    val pushSettings: List<PushSettingsAttribute>,
    @SerializedName("uid")
    val uid: String
)
