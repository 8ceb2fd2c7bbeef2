/*
 * Turns unlock-door intents into a one-time background OpenDoorWorker job. The intents come from
 * shortcuts, widgets and notifications. The action picks the source reported to the worker. The
 * intercom id, provider and mode are read from extras and copied into the worker's input data
 * under the same keys.
 */
package ru.zenrara.valsavo.intercom.services

import android.app.IntentService
import android.content.Intent
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.workDataOf
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.worker.OpenDoorWorker

class OpenDoorIntentService : IntentService("OpenDoorIntentService") {

    companion object {
        const val ACTION_UNLOCK_DOOR_SHORTCUT = "action_unlock_door_shortcut"
        const val ACTION_UNLOCK_DOOR_NOTIFICATION = "action_unlock_door_notification"
        const val ACTION_UNLOCK_DOOR_HEADSET = "action_unlock_door_headset"
        const val ACTION_UNLOCK_DOOR_WIDGET = "action_unlock_door_widget"
        const val INTERCOM_ID = "intercom_id"
        const val PROVIDER = "provider"
        const val INTERCOM_MODE = "intercom_mode"
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent?.action == null) return
        val intercomId = intent.getIntExtra(INTERCOM_ID, -1)
        val intercomMode = intent.getStringExtra(INTERCOM_MODE)
        val provider = intent.getStringExtra(PROVIDER)

        // Any other action, including the notification and headset actions, is reported as
        // CALL_NOTIFICATION.
        val from = when (intent.action) {
            ACTION_UNLOCK_DOOR_SHORTCUT -> OpenDoorWorker.Companion.OpenFrom.SHORTCUT
            ACTION_UNLOCK_DOOR_WIDGET -> OpenDoorWorker.Companion.OpenFrom.WIDGET
            else -> OpenDoorWorker.Companion.OpenFrom.CALL_NOTIFICATION
        }

        // -1 is the default when the id extra is missing. No job is queued without both an id and
        // a provider, while the mode may stay null.
        if (intercomId != -1 && provider != null) {
            unlockIntercom(provider, intercomId, intercomMode, from)
        }
    }

    private fun unlockIntercom(
        provider: String,
        id: Int,
        mode: String?,
        from: OpenDoorWorker.Companion.OpenFrom
    ) {

        // The source is stored as its enum name string, since work data cannot hold enum values
        // directly.
        val data = workDataOf(
            PROVIDER to provider,
            INTERCOM_ID to id,
            INTERCOM_MODE to mode,
            "from" to from.toString()
        )
        val myWorkRequest: WorkRequest =
            OneTimeWorkRequestBuilder<OpenDoorWorker>()
                .setInputData(data)
                .build()
        WorkManager.getInstance(App.mContext).enqueue(myWorkRequest)
    }
}
