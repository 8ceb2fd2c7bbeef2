/*
 * Maps one property geo unit linked to a relay, with its id, its "post_name" label and a free-form
 * type string.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity

import com.google.gson.annotations.SerializedName

data class PropertyGeoUnit(
    @SerializedName("id")
    val id: Int,
    @SerializedName("post_name")
    val postName: String,
    @SerializedName("type")
    val type: String
)
