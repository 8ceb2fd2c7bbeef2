/*
 * One building as the API returns it; Gson fills each field from the JSON name in its annotation.
 */
package ru.zenrara.valsavo.intercom.module.add_apartment

import com.google.gson.annotations.SerializedName

data class BuildingLocation(
    @SerializedName("building_id")
    val id: Int,
    @SerializedName("building_address")
    val address: String,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
)
