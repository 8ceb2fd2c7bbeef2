/*
 * Room access to the metersection table: a live flow of every row, lookup by name, setting
 * isExpanded by id, and a transactional wipe-and-reinsert for replacing all sections at once.
 */
package ru.zenrara.valsavo.intercom.module.meters.db.sections

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface MeterSectionsDao {

    @Query("select * from metersection")
    fun allSections(): Flow<@JvmSuppressWildcards List<MeterSection>>

    @Query("select * from metersection where name = :name")
    suspend fun getSectionByName(name: String): MeterSection?

    @Query("update metersection set isExpanded = 1 where id = :id")
    suspend fun expandSection(id: Int)

    @Query("update metersection set isExpanded = 0 where id = :id")
    suspend fun collapseSection(id: Int)

    /**
     * REPLACE overwrites a row that has the same id, and an id of 0 is treated as unset, so that
     * row gets a new id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg section: MeterSection)

    @Delete
    suspend fun delete(vararg section: MeterSection)

    /**
     * The deleteAll and insert calls commit together. With no arguments, the table is left empty.
     */
    @Transaction
    suspend fun refreshSections(vararg section: MeterSection) {
        deleteAll()
        insert(*section)
    }

    @Query("delete from metersection")
    suspend fun deleteAll()
}
