/*
 * Room table row for one named meter section and its expanded flag, with an id generated on
 * insert.
 */
package ru.zenrara.valsavo.intercom.module.meters.db.sections

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MeterSection(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val name: String,
    val isExpanded: Boolean
)
