/*
 * Gson-mapped push registration fields without the timestamps carried by PushSettings.
 */
package ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity

import com.google.gson.annotations.SerializedName

/**
 * Only id is optional and defaults to null; event, service and token must always be supplied.
 */
data class PushSettingsAttribute(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("event")
    val event: String,
    @SerializedName("service")
    val service: String,
    @SerializedName("token")
    val token: String
)
