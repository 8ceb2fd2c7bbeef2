/*
 * Maps one relay from JSON with its geo unit, its linked property geo units, optional user
 * settings and optional RTSP and snapshot URLs.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity

import com.google.gson.annotations.SerializedName

/**
 * snapshotUrl is read from the "live_snapshot_url" key, not from a key with a matching name.
 */
data class Relay(
    @SerializedName("geo_unit")
    val geoUnit: GeoUnit,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("property_geo_units")
    val propertyGeoUnits: List<PropertyGeoUnit>,
    @SerializedName("user_settings")
    val userSettings: RelaySettings?,
    @SerializedName("rtsp_url")
    val rtspUrl: String?,
    @SerializedName("live_snapshot_url")
    val snapshotUrl: String?,
)
