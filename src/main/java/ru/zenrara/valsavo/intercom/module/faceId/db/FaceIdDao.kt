/*
 * Room queries for the face_id_cache table: reads as an observed stream or a one-shot list, lookup
 * and delete by id, clearing, and inserts that replace by id.
 */
package ru.zenrara.valsavo.intercom.module.faceId.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FaceIdDao {
    /**
     * The Flow emits the whole table again each time Room sees that table change.
     */
    @Query("SELECT * FROM face_id_cache")
    fun getAll(): Flow<List<FaceIdLocal>>

    @Query("SELECT * FROM face_id_cache")
    suspend fun getAllSingle(): List<FaceIdLocal>

    @Query("SELECT * FROM face_id_cache WHERE id=:id")
    suspend fun getById(id: Int): FaceIdLocal?

    @Query("DELETE FROM face_id_cache WHERE id=:id")
    suspend fun deleteById(id: Int)

    @Query("DELETE FROM face_id_cache")
    suspend fun deleteAll()

    /**
     * With REPLACE, a row whose id already exists is overwritten; the returned Long is the SQLite
     * rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun put(faceId: FaceIdLocal): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun putAll(vararg faces: FaceIdLocal)

    @Query("DELETE FROM face_id_cache WHERE id=:id")
    suspend fun delete(id: Int)
}
