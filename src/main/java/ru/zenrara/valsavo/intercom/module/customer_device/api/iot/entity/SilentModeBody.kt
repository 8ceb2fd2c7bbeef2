/*
 * Gson request body that nests a single silent_mode flag inside a customer_device object.
 */
package ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity

import com.google.gson.annotations.SerializedName

data class SilentModeBody(
    @SerializedName("customer_device")
    val customerDevice: SilentMode
) {
    data class SilentMode(
        @SerializedName("silent_mode")
        val silentMode: Boolean
    )
}
