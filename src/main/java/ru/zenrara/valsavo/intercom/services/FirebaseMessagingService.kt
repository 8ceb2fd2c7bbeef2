/*
 * Receives Firebase Cloud Messaging events. A new token schedules a background device-update job.
 * An incoming message is logged and then passed to the push handler only when the user has an
 * access token.
 */
package ru.zenrara.valsavo.intercom.services

import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.module.analytics.CallLifecycleRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.push.PushInteractor
import ru.zenrara.valsavo.intercom.worker.CustomerDeviceUpdateWorker
import timber.log.Timber

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    companion object {
        const val URL_TO_OPEN_KEY = "urlToOpen"
    }

    override fun onNewToken(fbtoken: String) {
        Timber.d("New token received from firebase: $fbtoken")
        val workRequest = CustomerDeviceUpdateWorker.createWorkRequest()
        WorkManager.getInstance(App.mContext).enqueue(workRequest)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        CallLifecycleRepository.log("Push received", "FirebaseMessagingService::onMessageReceived")
        Timber.d("Incoming push has data: ${message.data}")
        // Without a stored access token the push is dropped, after it has already been recorded as
        // received.
        if (UserRepository.accessToken.isEmpty()) return
        PushInteractor.receivedFirebaseMessage(message)
    }
}
