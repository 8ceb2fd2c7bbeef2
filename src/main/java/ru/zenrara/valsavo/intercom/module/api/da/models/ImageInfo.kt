/*
 * Describes one image by its URL, file size and content type.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.errorprone.annotations.Keep

@Keep
data class ImageInfo(
    val url: String,
    val file_size: Int,
    val content_type: String
)
