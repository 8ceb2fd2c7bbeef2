/*
 * Room access to the cameras table: a bulk write, a full replace that runs as a transaction, an
 * observable list, and lookups.
 */
package ru.zenrara.valsavo.intercom.module.cameras.db.cameras

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface CamerasDao {

    /**
     * A row whose id already exists is overwritten rather than causing a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg camera: Camera)

    @Delete
    suspend fun delete(camera: Array<Camera>)

    @Query("DELETE FROM cameras")
    suspend fun deleteAll()

    /**
     * Both steps commit together, so collectors of allCameras never see the table empty partway
     * through; calling it with no cameras clears the table.
     */
    @Transaction
    suspend fun refreshCameras(vararg camera: Camera) {
        deleteAll()
        insert(*camera)
    }

    @Query("SELECT * FROM cameras")
    fun allCameras(): Flow<List<Camera>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM cameras WHERE id=:id")
    suspend fun getCamera(id: Int): Camera?

    @Query("SELECT COUNT(*) FROM cameras")
    suspend fun camerasCount(): Int
}
