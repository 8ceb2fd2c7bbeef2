package ru.zenrara.valsavo.intercom.module.history.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import ru.zenrara.valsavo.intercom.module.history.db.entity.CallHistoryEvent

@Dao
interface CallHistoryEventDao {

    /**
     * With REPLACE, inserting an event whose key already exists overwrites the stored row instead
     * of failing.
     */
    @Insert(onConflict = REPLACE)
    suspend fun insert(events: Array<CallHistoryEvent>)

    /**
     * The caller builds the SQL, and its result columns must map onto call_history_event.
     */
    @RawQuery
    suspend fun query(query: SupportSQLiteQuery): List<CallHistoryEvent>

    @Query("SELECT * FROM call_history_event ORDER BY id DESC")
    suspend fun allHistoryEvents(): List<CallHistoryEvent>

    @Delete
    suspend fun delete(event: CallHistoryEvent)

    @Query("DELETE FROM call_history_event")
    suspend fun deleteAll()

    /**
     * Matches the id together with provider, and returns null when no row matches.
     */
    @Query("SELECT * FROM call_history_event WHERE id = :id AND provider = :provider")
    suspend fun getEvent(id: Int, provider: String): CallHistoryEvent?
}
