/*
 * Maps a geo unit with its numeric id and "full_name" label; both intercoms and relays embed it.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity

import com.google.gson.annotations.SerializedName

data class GeoUnit(
    @SerializedName("full_name")
    val fullName: String,
    @SerializedName("id")
    val id: Int
)
