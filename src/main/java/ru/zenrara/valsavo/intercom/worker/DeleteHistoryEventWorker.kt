/*
 * Deletes one call-history event on the server in the background, using the DA or IOT history API
 * depending on the provider string in the work input. Both APIs come from Di. The event id and
 * provider are read from inputData when the worker is built, so the caller must enqueue it with
 * EVENT_ID and PROVIDER set. Bad input fails the work for good. Thrown errors and unsuccessful
 * responses return retry, which leaves the rescheduling to WorkManager.
 */
package ru.zenrara.valsavo.intercom.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.history.api.da.DaCallHistoryApi
import ru.zenrara.valsavo.intercom.module.history.api.iot.IotCallHistoryApi
import timber.log.Timber

class DeleteHistoryEventWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    private val iotCallSessionApi: IotCallHistoryApi by Di.inject()
    private val daCallSessionApi: DaCallHistoryApi by Di.inject()

    /**
     * -1 marks a missing id, so an event whose id really is -1 would be rejected as invalid.
     */
    private val eventId: Int = inputData.getInt(EVENT_ID, -1)
    private val provider: String? = inputData.getString(PROVIDER)

    override suspend fun doWork() = withContext(Dispatchers.IO) {
        // Retrying the same bad input could never succeed, so this returns failure rather than
        // retry.
        if (eventId == -1 || provider == null || provider.isEmpty()) {
            Timber.e("Invalid values for delete event")
            return@withContext Result.failure()
        }

        try {
            // Only the exact string "DA" takes this branch. Any other non-empty value, such as
            // "iot" or "XYZ", goes to the IOT API.
            if (provider == "DA") {
                // Unlike the IOT branch, a 404 from DA is retried like any other error response.
                if (!daCallSessionApi.deleteCallSession(eventId).isSuccessful) {
                    Timber.e("[DA] Failed to delete event from server, retry worker")
                    return@withContext Result.retry()
                }
            } else {
                val iotResponse = iotCallSessionApi.deleteCallSession(eventId)
                // On IOT a 404 means the event no longer exists on the server, so the work ends as
                // success instead of retrying forever. Other error responses are retried.
                if (iotResponse.code() == 404) {
                    // drop worker, event not exists
                    Timber.e("[IOT] Event not found, maybe deleted later")
                    return@withContext Result.success()
                }
                if (!iotResponse.isSuccessful) {
                    Timber.e("[IOT] Failed to delete event from server, retry worker")
                    return@withContext Result.retry()
                }
            }
        } catch (e: Exception) {
            // Any exception from either call, such as a network error, becomes a retry. The
            // exception itself is not logged.
            Timber.e("Filed to delete event from server, retry worker")
            return@withContext Result.retry()
        }

        // This is reached only after the chosen API has returned a successful response.
        return@withContext Result.success()
    }

    companion object {
        /**
         * Input Data keys. Callers must build the work input with these exact constants.
         */
        const val EVENT_ID = "event_id"
        const val PROVIDER = "provider"
    }

}
