/*
 * Shows a missed-call notification for one SIP session, at most once per session. The session id
 * and provider come from the job's input data. The session is looked up through the interactor, or
 * built with createMissingSession stamped with the current time. It returns early when the session
 * is already flagged as notified or not missed. Otherwise it shows the notification and then
 * records the flag.
 */
package ru.zenrara.valsavo.intercom.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSession
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionInteractor
import ru.zenrara.valsavo.intercom.repositories.NotificationRepository
import timber.log.Timber

class MissingNotificationWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    /**
     * Taken from the Koin container on first use, not passed in through the constructor.
     */
    private val sipSessionInteractor: SipSessionInteractor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Di.getKoin().get<SipSessionInteractor>()
    }

    override suspend fun doWork(): Result {
        // -1 marks a missing id, so an id of -1 is rejected too.
        val sessionId = inputData.getInt(SESSION_ID, -1)
        val provider = inputData.getString(PROVIDER)
        if (sessionId == -1 || provider == null) {
            Timber.e("Session id or provider invalid")
            return Result.failure()
        }

        val session = sipSessionInteractor.getSession(sessionId, provider)
            ?: SipSession.createMissingSession(sessionId, provider, System.currentTimeMillis())

        // Returns success here, not failure, so a skipped session does not count as a failed job.
        if (session.isMissingNotified || session.isMissed.not()) {
            Timber.d("$provider-$sessionId already notified")
            return Result.success()
        }

        NotificationRepository.showMissedNotification()
        sipSessionInteractor.setMissingNotified(sessionId, provider)

        Timber.d("Notified missing session id $provider-$sessionId")
        return Result.success()
    }

    companion object {

        /**
         * Input data keys that the code enqueuing this job must use.
         */
        const val SESSION_ID = "session_id"
        const val PROVIDER = "provider"
    }
}
