/*
 * Keeps a local record per call, keyed by session id and provider, and runs every DAO call on the
 * IO dispatcher. putState and setMissingNotified both read the stored record first. If it is
 * absent or the read throws, they build a new one, then save the result with putSipSession.
 * deleteOldSessions prunes stale records.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.cache

import com.valsavo.android.voip.callmanager.CallState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import timber.log.Timber

class SipSessionInteractor(private val sipSessionDao: SipSessionDao) {

    suspend fun getSession(sessionId: Int, provider: String) = withContext(Dispatchers.IO) {
        try {
            sipSessionDao.getSipSession(sessionId, provider)
        } catch (e: Exception) {
            // A failed read is logged and returned as null, like an absent record.
            Timber.e("Error getting local sip session")
            null
        }
    }

    suspend fun putState(call: SipCall, callState: CallState): Unit = withContext(Dispatchers.IO) {
        val session = try {
            sipSessionDao.getSipSession(call.sessionId, call.provider)
        } catch (e: Exception) { null }
        session?.let {
            updateSipSession(it, callState)
        } ?: run {
            addSipSession(call, callState)
        }
    }

    suspend fun setMissingNotified(sessionId: Int, provider: String): Unit = withContext(Dispatchers.IO) {
        val session = try {
            sipSessionDao.getSipSession(sessionId, provider)
        } catch (e: Exception) { null }
        (session ?: SipSession.createMissingSession(sessionId, provider, System.currentTimeMillis())).copy(isMissingNotified = true).let {
            sipSessionDao.putSipSession(it)
        }
    }

    suspend fun deleteOldSessions() = withContext(Dispatchers.IO) {
        // Sessions stored more than a day ago count as old; recent ones keep their facts and flags.
        sipSessionDao.deleteOldSessions(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
        Timber.d("Old sessions deleted")
    }

    private suspend fun addSipSession(call: SipCall, state: CallState): Unit = withContext(Dispatchers.IO) {
        val session = SipSession.createFromCallState(call, System.currentTimeMillis(), state)
        sipSessionDao.putSipSession(session)
    }

    private suspend fun updateSipSession(session: SipSession, callState: CallState): Unit = withContext(Dispatchers.IO) {

        // The stored session is passed with the new state, and the returned session is saved.
        SipSession.updateFromState(session, callState).let { newSession ->
            sipSessionDao.putSipSession(newSession)
        }
    }

}
