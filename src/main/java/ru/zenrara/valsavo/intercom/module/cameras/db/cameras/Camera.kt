/*
 * Room table row for a camera; it holds the same fields as the network entity.
 */
package ru.zenrara.valsavo.intercom.module.cameras.db.cameras

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity("cameras")
data class Camera(
    @ColumnInfo
    val liveSnapshotUrl: String?,
    @ColumnInfo
    val name: String,
    @ColumnInfo
    val rtspUrl: String?,
    @ColumnInfo
    val geoUnitShortName: String,
    @PrimaryKey(false)
    val id: Int
)
