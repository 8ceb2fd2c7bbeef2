/*
 * Gson model of one personal call session from IotCallHistoryApi, holding the intercom, geo unit,
 * timestamps and snapshot URL.
 */
package ru.zenrara.valsavo.intercom.module.history.api.iot.entity

import com.google.gson.annotations.SerializedName

/**
 * Timestamps stay as unparsed strings. Only finishedAt and pickedupAt are declared nullable, so a
 * session may arrive without them.
 */
data class CallSession(
    @SerializedName("finished_at") val finishedAt: String?,
    @SerializedName("geo_unit_id") val geoUnitId: Int,
    @SerializedName("geo_unit_short_name") val geoUnitShortName: String,
    @SerializedName("id") val id: Int,
    @SerializedName("identifier") val identifier: String,
    @SerializedName("intercom_id") val intercomId: Int,
    @SerializedName("intercom_name") val intercomName: String,
    @SerializedName("notified_at") val notifiedAt: String,
    @SerializedName("pickedup_at") val pickedupAt: String?,
    @SerializedName("snapshot_url") val snapshotUrl: String
)
