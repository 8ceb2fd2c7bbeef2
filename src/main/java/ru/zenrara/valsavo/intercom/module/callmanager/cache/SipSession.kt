package ru.zenrara.valsavo.intercom.module.callmanager.cache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.valsavo.android.voip.callmanager.CallState
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall

/**
 * The SipSession represents the record about Voip call.
 * This entity stores the information received from the Voip lib related to the Voip call.
 * The entity stores such facts as: call is added, started, accepted, active, ended, removed etc
 */
@Entity(tableName = SipSession.TABLE_NAME)
data class SipSession(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    // stores session id
    @ColumnInfo(name = "sessionId")
    val sessionId: Int,

    // stores Voip facts
    @ColumnInfo(name = "isAdded")
    val isAdded: Boolean = false,
    @ColumnInfo(name = "isActive")
    val isActive: Boolean = false,
    @ColumnInfo(name = "isStarted")
    val isStarted: Boolean = false,
    @ColumnInfo(name = "isAccepted")
    val isAccepted: Boolean = false,
    @ColumnInfo(name = "isDeclined")
    val isDeclined: Boolean = false,
    @ColumnInfo(name = "isMissed")
    val isMissed: Boolean = false,
    @ColumnInfo(name = "isStopped")
    val isStopped: Boolean = false,
    @ColumnInfo(name = "isEnded")
    val isEnded: Boolean = false,
    @ColumnInfo(name = "isRemoved")
    val isRemoved: Boolean = false,

    // Indicates if the call is missed and we already notified about this fact
    @ColumnInfo(name = "isMissingNotified")
    val isMissingNotified: Boolean = false,

    // Indicates when the record was added (used for deletion)
    @ColumnInfo(name = "timestamp")
    val timestamp: Long = 0,

    // stores provider
    @ColumnInfo(name = "provider")
    val provider: String
) {
    companion object {
        const val TABLE_NAME: String = "sip_sessions"

        /**
         * Leaves id at 0 so Room assigns a new row id on insert, and isMissingNotified starts
         * false. The timestamp given here is what deleteOldSessions compares against, so it
         * decides when the row is purged.
         */
        fun createFromCallState(call: SipCall, timestamp: Long, callState: CallState): SipSession {
            return SipSession(
                sessionId = call.sessionId,

                isAdded = callState.isAdded,
                isAccepted = callState.isAccepted,
                isActive = callState.isActive,
                isDeclined = callState.isDeclined,
                isEnded = callState.isEnded,
                isMissed = callState.isMissed,
                isRemoved = callState.isRemoved,
                isStarted = callState.isStarted,
                isStopped = callState.isStopped,

                timestamp = timestamp,
                provider = call.provider
            )
        }

        /**
         * copy keeps id, sessionId, provider, timestamp and isMissingNotified. Inserting the
         * result with REPLACE therefore overwrites the same row instead of adding a new one.
         */
        fun updateFromState(
            sipSession: SipSession,
            callState: CallState
        ): SipSession {
            return sipSession.copy(
                isAdded = callState.isAdded,
                isActive = callState.isActive,
                isStarted = callState.isStarted,
                isAccepted = callState.isAccepted,
                isDeclined = callState.isDeclined,
                isMissed = callState.isMissed,
                isStopped = callState.isStopped,
                isEnded = callState.isEnded,
                isRemoved = callState.isRemoved
            )
        }

        /**
         * Builds a record for a call already known to be missed and finished. isRemoved is true,
         * so getActiveSession never returns it, and isAccepted stays false.
         */
        fun createMissingSession(
            sessionId: Int,
            provider: String,
            timestamp: Long
        ): SipSession {
            return SipSession(
                sessionId = sessionId,
                isAdded = true,
                isActive = true,
                isMissed = true,
                isEnded = true,
                isRemoved = true,
                timestamp = timestamp,
                provider = provider
            )
        }
    }
}
