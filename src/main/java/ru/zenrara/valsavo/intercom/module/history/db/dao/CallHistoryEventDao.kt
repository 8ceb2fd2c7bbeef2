package ru.zenrara.valsavo.intercom.module.history.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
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
    suspend fun insert(vararg events: CallHistoryEvent)

    /**
     * The caller builds the SQL, and its result columns must map onto call_history_events.
     */
    @RawQuery
    suspend fun query(query: SupportSQLiteQuery): List<CallHistoryEvent>

    @Query("SELECT * FROM call_history_events ORDER BY id DESC")
    suspend fun allHistoryEvents(): List<CallHistoryEvent>

    @Delete
    suspend fun delete(event: CallHistoryEvent)

    @Query("DELETE FROM call_history_events")
    suspend fun deleteAll()

    /**
     * Matches the server's event id together with provider, and returns null when no row matches.
     */
    @Query("SELECT * FROM call_history_events WHERE event_id = :id AND provider = :provider")
    suspend fun getEvent(id: Int, provider: String): CallHistoryEvent?
}
