/*
 * Gson model of the session returned by DaCallSessionApi.activeSession, mapping snake_case JSON
 * keys onto camelCase properties. Every property is nullable, so a key missing from the JSON
 * leaves null rather than failing, and timestamps stay as unparsed strings.
 */
package ru.zenrara.valsavo.intercom.module.call_session.api.da.entity

import com.google.gson.annotations.SerializedName

/**
 * photo_url maps to photo, the one property whose name differs from its key beyond case.
 */
class LastActiveSession(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("property_id")
    val propertyId: Int?,
    @SerializedName("intercom_id")
    val intercomId: Int?,
    @SerializedName("notified_at")
    val notifiedAt: String?,
    @SerializedName("finished_at")
    val finishedAt: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("updated_at")
    val updatedAt: String?,
    @SerializedName("from")
    val from: Int?,
    @SerializedName("call_id")
    val callId: String?,
    @SerializedName("session_id")
    val sessionId: Int?,
    @SerializedName("intercom_name")
    val intercomName: String?,
    @SerializedName("proxy")
    val proxy: String?,
    @SerializedName("call_duration")
    val callDuration: Long?,
    @SerializedName("mode")
    val mode: String?,
    @SerializedName("photo_url")
    val photo: String?
)
