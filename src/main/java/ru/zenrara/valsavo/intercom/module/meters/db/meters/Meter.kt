/*
 * Room stores one meter per row in the meters table, keyed by id, with the same fields as the
 * network entity.
 */
package ru.zenrara.valsavo.intercom.module.meters.db.meters

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "meters")
data class Meter (
    val currentValue: String?,
    val geoUnitShortName: String,
    @PrimaryKey
    val id: Int,
    val kind: String,
    val monthValue: String?,
    val serial: String,
    val status: String,
    val title: String
) {
    /**
     * Known kind strings; kind itself is a plain String, so other values are stored too.
     */
    companion object {
        const val KIND_HEAT = "heat"
        const val KIND_ELECTRO = "electro"
        const val KIND_HOT = "hot"
        const val KIND_COLD = "cold"
    }
}
