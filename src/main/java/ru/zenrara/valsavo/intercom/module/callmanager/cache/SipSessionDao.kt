/*
 * Room queries over stored call sessions: lookup by session id and provider, newest active
 * session, insert-or-replace, and age-based purge.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SipSessionDao {

    @Query("SELECT * FROM ${SipSession.TABLE_NAME} WHERE sessionId = :sessionId AND provider = :provider LIMIT 1")
    suspend fun getSipSession(sessionId: Int, provider: String): SipSession?

    @Query("SELECT * FROM ${SipSession.TABLE_NAME} WHERE isActive = 1 AND isRemoved = 0 ORDER BY timestamp desc LIMIT 1")
    suspend fun getActiveSession(): SipSession?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun putSipSession(sipSession: SipSession)

    /**
     * The cutoff is inclusive, so a row stamped exactly at it is deleted; the result is the number
     * of rows removed.
     */
    @Query("DELETE FROM ${SipSession.TABLE_NAME} WHERE timestamp <= :timestamp")
    suspend fun deleteOldSessions(timestamp: Long): Int?
}
