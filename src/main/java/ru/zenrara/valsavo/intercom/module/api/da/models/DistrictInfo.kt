/*
 * Describes a district: its name, its city, an optional description and its ImageInfo images.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.errorprone.annotations.Keep

@Keep
class DistrictInfo(
    val id: Int,
    val name: String,
    val city: String,
    val description: String?,
    val images: List<ImageInfo>
)
