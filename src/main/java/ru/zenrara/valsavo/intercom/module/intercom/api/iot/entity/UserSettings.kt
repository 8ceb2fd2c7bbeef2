/*
 * Wraps a single RelaySettings object read from the JSON key "user_relay".
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity

import com.google.gson.annotations.SerializedName

data class UserSettings(
    @SerializedName("user_relay")
    val userSettings: RelaySettings
)
