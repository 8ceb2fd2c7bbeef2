package ru.zenrara.valsavo.intercom.module.cameras.db.sections

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id default of 0 lets Room generate the key on insert.
 */
@Entity(tableName = "camera_sections")
data class CameraSection (
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "name")      val name: String,
    @ColumnInfo(name = "is_expand") val isExpanded: Boolean
)
