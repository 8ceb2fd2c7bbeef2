/*
 * Room DAO for the meters table: allMeters streams the whole table and emits again on changes,
 * while refreshMeters swaps the stored set for a new one in one transaction.
 */
package ru.zenrara.valsavo.intercom.module.meters.db.meters

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface MetersDao {
    @Query("SELECT * FROM meters")
    fun allMeters(): Flow<List<Meter>>

    @Query("SELECT count(*) FROM meters")
    suspend fun metersCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg meter: Meter)
    @Delete
    suspend fun delete(vararg event: Meter)
    @Query("DELETE FROM meters")
    suspend fun deleteAll()

    @Query("SELECT * FROM meters WHERE id = :id")
    suspend fun getMeter(id: Int): Meter

    // Replace existing meters table with new data
    @Transaction
    suspend fun refreshMeters(vararg meter: Meter) {
        // Clearing first drops meters missing from the new batch; the transaction keeps observers
        // from seeing the empty table in between.
        deleteAll()
        insert(*meter)
    }
}
