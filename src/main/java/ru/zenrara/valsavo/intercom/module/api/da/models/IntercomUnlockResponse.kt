/*
 * Holds the outcome of an intercom unlock call: request and error flags, plus a code and a
 * description, all nullable.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IntercomUnlockResponse(
    @SerializedName("request") val request: Boolean?,
    @SerializedName("error") val error: Boolean?,
    @SerializedName("code") val code: String?,
    @SerializedName("description") val description: String?
)
