/*
 * Holds one property record mapped by Gson from snake_case JSON keys; DaApartmentApi.addProperty
 * returns it, and Properties lists it.
 */
package ru.zenrara.valsavo.intercom.module.apartment.api.da.entity

import com.google.gson.annotations.SerializedName

/**
 * Only number has a default, an empty string, for Kotlin callers that omit it.
 */
data class Property(
    @SerializedName(value = "id")
    val id: Int,

    @SerializedName(value = "scheme_id")
    val schemeId: Int?,

    @SerializedName(value = "number")
    val number: String = "",

    @SerializedName(value = "account_number")
    val accountNumber: String?,

    @SerializedName(value = "section")
    val section: Int?,

    @SerializedName(value = "building_id")
    val buildingId: Int?,

    @SerializedName(value = "district_id")
    val districtId: Int?
)
