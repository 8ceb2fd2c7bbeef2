/*
 * Maps a JSON object's "error" field, a message that may be null.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity

import com.google.gson.annotations.SerializedName

data class Error(
    @SerializedName("error")
    val error: String?
)
