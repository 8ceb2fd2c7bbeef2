/*
 * A building placed on the map at a Point; uid and id are optional.
 */
package ru.zenrara.valsavo.intercom.module.add_apartment

import com.yandex.mapkit.geometry.Point

data class MapBuilding(
    val uid: String? = null,
    val id: Int? = null,
    val address: String,
    val location: Point,
)
