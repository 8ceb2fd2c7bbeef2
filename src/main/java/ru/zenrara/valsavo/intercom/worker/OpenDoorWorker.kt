/*
 * Runs one door-unlock request as background work started from a widget, a shortcut or a call
 * notification. doWork first runs as a foreground job with an ongoing notification. It then reads
 * the intercom id, mode, provider and origin from its input data, asks the injected interactor to
 * unlock, and shows a toast with the outcome for shortcut or widget launches. For the "DA"
 * provider it first looks up the intercom and uses its relay index as the mode. For
 * call-notification launches it also accepts the call after a successful lookup, then declines it
 * three seconds later.
 */
package ru.zenrara.valsavo.intercom.worker

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.AcceptCallTrigger
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.DeclineCallTrigger
import ru.zenrara.valsavo.intercom.module.intercom.IntercomInteractor
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import timber.log.Timber

class OpenDoorWorker(
    val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Both dependencies are resolved through Di's inject delegate, not passed in by WorkManager.
     */
    private val notificationManager: NotificationManager by Di.inject()
    private val intercomInteractor: IntercomInteractor by Di.inject()

    override suspend fun doWork(): Result {
        // Becoming a foreground job before the unlock call keeps the notification shown for the
        // whole request.
        setForeground(createForegroundInfo())

        val intercomId = inputData.getInt(INTERCOM_ID, -1)
        val intercomMode = inputData.getString(INTERCOM_MODE)
        val provider = inputData.getString(PROVIDER)
        // A missing origin falls back to SHORTCUT, so such runs show a toast and skip the call
        // triggers.
        val from = OpenFrom.valueOf(inputData.getString(FROM) ?: OpenFrom.SHORTCUT.name)

        // A null mode is allowed. Only a missing id, marked by the -1 default, or a missing
        // provider fails the work.
        if (intercomId == -1 || provider == null) {
            Timber.e("Error opening intercom, id is not set")
            return Result.failure()
        }

        try {
            logOpenDoorEvent(from)

            if (provider != "DA") {
                intercomInteractor.unlock(provider, intercomId, intercomMode)
            } else {
                // runCatching wraps the blocking lookup, so a failed lookup falls back to
                // unlocking with the input mode instead of aborting.
                val intercomResult = runCatching {
                    IntercomRepository.getIntercomByIntercomId(intercomId).blockingGet()
                }

                if (intercomResult.isSuccess) {
                    val intercom = intercomResult.getOrThrow()
                    // The relay index, turned to text, replaces the input mode as the third unlock
                    // argument.
                    intercomInteractor.unlock(provider, intercomId, intercom.checkPointRelayIndex.toString())

                    if (from == OpenFrom.CALL_NOTIFICATION) {
                        CallManager.instance().trigger(
                            AcceptCallTrigger(AcceptCallTrigger.Companion.AcceptFrom.NOTIFICATION)
                        )
                    }
                } else {
                    intercomInteractor.unlock(provider, intercomId, intercomMode)
                }
            }

            // Toasts must be shown on the main thread. Call-notification launches get no toast.
            withContext(Dispatchers.Main) {
                if (from == OpenFrom.SHORTCUT || from == OpenFrom.WIDGET) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.intercom_opened),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: Exception) {
            // Failures in logging, unlocking or the fallback are only logged and toasted. The work
            // still returns success below.
            Timber.w(e)
            withContext(Dispatchers.Main) {
                if (from == OpenFrom.SHORTCUT || from == OpenFrom.WIDGET) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.intercom_open_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        if (from != OpenFrom.CALL_NOTIFICATION) {
            return Result.success()
        }

        // For call notifications, the code waits 3000 ms after the unlock attempt, whether it
        // succeeded or failed, then declines the call from the door side.
        delay(3000)

        CallManager.instance()
            .trigger(
                DeclineCallTrigger(DeclineCallTrigger.DeclineFrom.DOOR)
            )
        return Result.success()
    }

    /**
     * The when covers all three origins, and each has its own analytics event name.
     */
    private fun logOpenDoorEvent(from: OpenFrom) {
        when (from) {
            OpenFrom.WIDGET -> FirebaseAnalitycsRepository.log("open_door_from_widget")
            OpenFrom.SHORTCUT -> FirebaseAnalitycsRepository.log("open_door_from_shortcut")
            OpenFrom.CALL_NOTIFICATION -> FirebaseAnalitycsRepository.log("open_door_from_push")
        }
    }

    private fun createForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(934, createNotification(), 2048)
    }

    /**
     * The title is read through the app-wide context, while the builder uses the worker's context.
     */
    private fun createNotification(): Notification {
        val title = App.mContext.getString(R.string.title_door_opening)

        val builder = NotificationCompat.Builder(context, FOREGROUND_NOTIFICATION_ID)
            .setContentTitle(title)
            .setSmallIcon(R.drawable.ic_open_door_notification)
            .setOngoing(true)

        // Channels exist only from API 26. Creating one with the same id on every run updates the
        // existing channel rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(
                createNotificationChannel(FOREGROUND_NOTIFICATION_ID, title).id
            )
        }

        return builder.build()
    }

    @TargetApi(26)
    private fun createNotificationChannel(channelId: String, name: String): NotificationChannel {

        val channel = NotificationChannel(
            channelId,
            name, NotificationManager.IMPORTANCE_LOW
        )

        notificationManager.createNotificationChannel(channel)

        return channel
    }

    companion object {

        /**
         * These are the input keys callers set when enqueuing the work. INTERCOM_ID and PROVIDER
         * are required.
         */
        const val INTERCOM_ID = "intercom_id"
        const val INTERCOM_MODE = "intercom_mode"
        const val PROVIDER = "provider"
        const val FROM = "from"

        /**
         * FROM must hold one of these names exactly, since doWork parses it with valueOf.
         */
        enum class OpenFrom {
            WIDGET,
            SHORTCUT,
            CALL_NOTIFICATION
        }

        /**
         * This value serves as both the channel id and the builder's channel.
         */
        private const val FOREGROUND_NOTIFICATION_ID =
            "ru.zenrara.valsavo.intercom.OPEN_DOOR_NOTIFICATION_ID"


    }
}
