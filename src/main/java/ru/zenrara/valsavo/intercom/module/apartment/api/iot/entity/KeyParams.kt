/*
 * JSON body for IotApartmentApi.addProperty; address is sent under building_uid and privateKey
 * under key_number.
 */
package ru.zenrara.valsavo.intercom.module.apartment.api.iot.entity

import com.google.gson.annotations.SerializedName

data class KeyParams(
    @SerializedName(value = "building_uid")
    val address: String,

    @SerializedName(value = "apartment_number")
    val propertyNumber: String,

    @SerializedName(value = "key_number")
    val privateKey: String
)
