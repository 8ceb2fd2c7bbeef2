/*
 * Pairs an intercom video source string with its quality label; both may be null.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.errorprone.annotations.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class IntercomRtspVideo(
    @SerializedName("quality") val quality: String?,
    @SerializedName("source") val source: String?
)
