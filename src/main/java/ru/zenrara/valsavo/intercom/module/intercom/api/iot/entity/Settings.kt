/*
 * Maps connection settings from JSON: the "ex_user" number, a proxy string and a password, each of
 * which may be null.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity

import com.google.gson.annotations.SerializedName

data class Settings(
    @SerializedName("ex_user")
    val exUser: Int?,
    @SerializedName("proxy")
    val proxy: String?,
    @SerializedName("password")
    val password: String?
)
