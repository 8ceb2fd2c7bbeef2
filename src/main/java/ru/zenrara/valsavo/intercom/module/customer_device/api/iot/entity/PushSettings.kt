/*
 * Gson-mapped push registration record that ties a token and service to an event, with an integer
 * id and created/updated timestamps kept as unparsed strings.
 */
package ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity

import com.google.gson.annotations.SerializedName

data class PushSettings(
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("event")
    val event: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("service")
    val service: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
