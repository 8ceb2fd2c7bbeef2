/*
 * Gson wrapper holding one settings object, reusing the Settings type from the intercom module.
 */
package ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity

import com.google.gson.annotations.SerializedName

import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.Settings

data class SipAccount(
    @SerializedName("settings")
    val settings: Settings
)
