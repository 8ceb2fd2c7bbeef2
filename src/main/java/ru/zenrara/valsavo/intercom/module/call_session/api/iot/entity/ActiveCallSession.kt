/*
 * Gson model of the current session from the second backend, including the relays the call targets
 * as a list of Relay. All fields are nullable, and timestamps such as pickedupAt and finishedAt
 * arrive as unparsed strings.
 */
package ru.zenrara.valsavo.intercom.module.call_session.api.iot.entity

import com.google.gson.annotations.SerializedName
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.Relay

/**
 * As a data class, equals and copy cover all thirteen properties, so two sessions built from
 * identical JSON compare equal.
 */
data class ActiveCallSession(
    @SerializedName("finished_at")
    val finishedAt: String?,
    @SerializedName("geo_unit_id")
    val geoUnitId: Int?,
    @SerializedName("geo_unit_short_name")
    val geoUnitShortName: String?,
    // id of the session
    @SerializedName("id")
    val id: Int?,
    @SerializedName("identifier")
    val identifier: String?,
    @SerializedName("intercom_id")
    val intercomId: Int?,
    @SerializedName("intercom_name")
    val intercomName: String?,
    @SerializedName("notified_at")
    val notifiedAt: String?,
    @SerializedName("pickedup_at")
    val pickedupAt: String?,
    @SerializedName("proxy")
    val proxy: String?,
    @SerializedName("snapshot_url")
    val snapshotUrl: String?,
    @SerializedName("target_relays")
    val targetRelays: List<Relay>?,
    @SerializedName("provider")
    val provider: String?,
)
