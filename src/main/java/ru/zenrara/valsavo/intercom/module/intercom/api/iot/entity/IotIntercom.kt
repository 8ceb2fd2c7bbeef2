/*
 * Maps one intercom from JSON, nesting its geo unit, its list of relays and its SIP account
 * object. Gson matches each value by its serialized key, so renaming a Kotlin property leaves
 * parsing unchanged.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity

import com.google.gson.annotations.SerializedName
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.SipAccount

/**
 * isFaceDetection is nullable, so it is null when the flag is absent or null.
 */
data class IotIntercom(
    @SerializedName("client_id")
    val clientId: Int,
    @SerializedName("geo_unit")
    val geoUnit: GeoUnit,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("relays")
    val relays: List<Relay>,
    @SerializedName("sip_account")
    val sipAccount: SipAccount,
    @SerializedName("is_face_detection")
    val isFaceDetection: Boolean?
)
