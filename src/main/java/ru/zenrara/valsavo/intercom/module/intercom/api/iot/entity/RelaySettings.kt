/*
 * Holds per-relay user choices read from JSON: an optional custom name and non-null favorite and
 * hidden flags.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity

import com.google.gson.annotations.SerializedName

data class RelaySettings(
    @SerializedName("custom_name")
    val customName: String?,
    @SerializedName("is_favorite")
    val isFavorite: Boolean,
    @SerializedName("is_hidden")
    val isHidden: Boolean
)
