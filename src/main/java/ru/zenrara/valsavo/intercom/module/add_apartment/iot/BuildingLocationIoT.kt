/*
 * Gson-mapped building row from the buildings endpoint, where the JSON field "post_name" fills
 * address.
 */
package ru.zenrara.valsavo.intercom.module.add_apartment.iot

import com.google.gson.annotations.SerializedName

data class BuildingLocationIoT(
    @SerializedName("uid")
    val uid: String,

    @SerializedName("post_name")
    val address: String,

    @SerializedName("latitude")
    val latitude: Double,

    @SerializedName("longitude")
    val longitude: Double
)
