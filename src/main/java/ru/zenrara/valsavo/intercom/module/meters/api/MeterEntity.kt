/*
 * Gson maps each JSON meter object onto these fields by their snake_case keys; current_value and
 * month_value may be absent or null.
 */
package ru.zenrara.valsavo.intercom.module.meters.api

import com.google.gson.annotations.SerializedName

data class MeterEntity(
    @SerializedName("current_value") val currentValue: String?,
    @SerializedName("geo_unit_short_name") val geoUnitShortName: String,
    @SerializedName("id") val id: Int,
    @SerializedName("kind") val kind: String,
    @SerializedName("month_value") val monthValue: String?,
    @SerializedName("serial") val serial: String,
    @SerializedName("status") val status: String,
    @SerializedName("title") val title: String
)
