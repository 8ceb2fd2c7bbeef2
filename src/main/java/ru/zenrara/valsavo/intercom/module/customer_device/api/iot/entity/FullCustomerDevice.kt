/*
 * Response model for the alfred device endpoints. Unlike the request model, it carries id,
 * timestamps and sip_account, and it reads push settings from push_settings rather than
 * push_settings_attributes.
 */
package ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson fills any missing key with null despite the non-nullable types, so an absent field surfaces
 * only when it is used.
 */
data class FullCustomerDevice(
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("kind")
    val kind: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("os")
    val os: String,
    @SerializedName("push_settings")
    val pushSettings: List<PushSettings>,
    @SerializedName("sip_account")
    val sipAccount: SipAccount,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
