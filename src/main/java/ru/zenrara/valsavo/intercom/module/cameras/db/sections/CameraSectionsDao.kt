/*
 * Room access for camera sections: a Flow of every row, lookup by name, setting or clearing the
 * expanded flag by id, and bulk inserts and deletes.
 */
package ru.zenrara.valsavo.intercom.module.cameras.db.sections

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface CameraSectionsDao {
    @Query("SELECT * FROM camera_sections")
    fun allSections(): Flow<List<CameraSection>>

    /**
     * Name is not a key, so when names repeat only one matching row comes back, and null when none
     * matches.
     */
    @Query("SELECT * FROM camera_sections WHERE name = :name LIMIT 1")
    suspend fun getSectionByName(name: String): CameraSection?

    @Query("UPDATE camera_sections SET is_expand = 1 WHERE id = :id")
    suspend fun expandSection(id: Int)

    @Query("UPDATE camera_sections SET is_expand = 0 WHERE id = :id")
    suspend fun collapseSection(id: Int)

    @Insert
    suspend fun insert(vararg section: CameraSection)

    @Delete
    suspend fun delete(vararg section: CameraSection)

    @Query("DELETE FROM camera_sections")
    suspend fun deleteAll()

    /**
     * The clear and the insert run in one transaction, so a failing insert rolls back the delete
     * and the old rows stay.
     */
    @Transaction
    suspend fun refreshSections(vararg section: CameraSection) {
        deleteAll()
        insert(*section)
    }
}
