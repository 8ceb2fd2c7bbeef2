/*
 * Gson-mapped shape of one camera as the server returns it; both stream addresses are nullable and
 * may be absent.
 */
package ru.zenrara.valsavo.intercom.module.cameras.api

import com.google.gson.annotations.SerializedName

data class CameraEntity(
    @field:SerializedName("geo_unit_short_name")
    val geoUnitShortName: String,
    @field:SerializedName("id")
    val id: Int,
    @field:SerializedName("live_snapshot_url")
    val liveSnapshotUrl: String?,
    @field:SerializedName("name")
    val name: String,
    @field:SerializedName("rtsp_url")
    val rtspUrl: String?
)
