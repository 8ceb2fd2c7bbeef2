/*
 * Schedules one-time background jobs through WorkManager, each carrying its parameters as input
 * data under fixed string keys. missingNotification becomes runnable after a 2-second delay and
 * has no network requirement. The face caching, face deletion and history-event deletion jobs wait
 * until a network connection is available. Requests are enqueued without unique names, so each
 * call adds a separate job.
 */
package ru.zenrara.valsavo.intercom.repositories

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import java.util.concurrent.TimeUnit
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.worker.CacheFaceIdWorker
import ru.zenrara.valsavo.intercom.worker.DeleteFaceId
import ru.zenrara.valsavo.intercom.worker.DeleteHistoryEventWorker
import ru.zenrara.valsavo.intercom.worker.MissingNotificationWorker
import timber.log.Timber

object WorkRepository {
    fun missingNotification(sessionId: Int, provider: String) {
        // The key strings are the only link to the worker's inputs, so renaming one requires the
        // same change wherever that input is read.
        val data = workDataOf(Pair("session_id", sessionId), Pair("provider", provider))
        val workRequest = OneTimeWorkRequestBuilder<MissingNotificationWorker>()
                .setInitialDelay(2L, TimeUnit.SECONDS)
                .setInputData(data)
                .build()

        WorkManager.getInstance(App.mContext).enqueue(workRequest)
    }

    fun cacheFaces() {
        // CONNECTED accepts any working network. While the device is offline, the job stays
        // pending and starts once a connection appears.
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        val workRequest = OneTimeWorkRequest.Builder(CacheFaceIdWorker::class.java)
                .setConstraints(constraints)
                .build()
        WorkManager.getInstance(App.mContext).enqueue(workRequest)
    }

    fun deleteFace(id: Int) {
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        // Each request carries one id, so deleting several faces enqueues one job per face.
        val data = workDataOf(Pair("face_id", id))
        val workRequest = OneTimeWorkRequestBuilder<DeleteFaceId>().setInputData(data)
                .setConstraints(constraints)
                .build()
        WorkManager.getInstance(App.mContext).enqueue(workRequest)
    }

    fun deleteCallHistoryEvent(eventId: Int, provider: String) {
        // Logs the provider and id so a scheduled deletion can be matched to its event.
        Timber.d("Scheduling delete event $provider-$eventId")
        val data = workDataOf(Pair("event_id", eventId), Pair("provider", provider))
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        val workRequest = OneTimeWorkRequestBuilder<DeleteHistoryEventWorker>().setInputData(data)
                .setConstraints(constraints)
                .build()
        WorkManager.getInstance(App.mContext).enqueue(workRequest)
    }
}
