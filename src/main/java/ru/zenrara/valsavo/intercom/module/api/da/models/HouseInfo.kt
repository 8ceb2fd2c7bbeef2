/*
 * Describes a house in a district by its address parts and entrance count; every field is
 * nullable, and @SerializedName binds each snake_case key.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName

/**
 * location is an Array, so the generated equals and hashCode compare it by identity, not element
 * by element.
 */
@Keep
data class HouseInfo(
    @SerializedName("id") val id: Int?,
    @SerializedName("district_id") val districtId: Int?,
    @SerializedName("street") val street: String?,
    @SerializedName("house") val house: String?,
    @SerializedName("housing") val housing: String?,
    @SerializedName("building") val building: String?,
    @SerializedName("entrances_count") val entrancesCount: Int?,
    @SerializedName("location") val location: Array<String>?
)
