/*
 * Room entity for one cached face in face_id_cache; id is the primary key and is never generated,
 * so callers must supply it.
 */
package ru.zenrara.valsavo.intercom.module.faceId.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "face_id_cache", indices = [Index(value = ["id"], unique = true)])
data class FaceIdLocal(
    @PrimaryKey(autoGenerate = false)
    val id: Int = 0,
    @ColumnInfo(name = "photo_url")
    val photoUrl: String,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "is_synced")
    var syncStatus: Boolean
){
    companion object {
        const val TABLE_NAME = "face_id_cache"
    }
}
