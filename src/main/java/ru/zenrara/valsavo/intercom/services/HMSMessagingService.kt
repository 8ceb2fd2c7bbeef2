/*
 * Receives Huawei push events and mirrors the Firebase service. Each incoming message is first
 * dumped to the log field by field, then recorded as received, and then handed to the push handler
 * when an access token exists. A token refresh schedules a background device-update job. Both
 * token overloads behave the same way.
 */
package ru.zenrara.valsavo.intercom.services

import android.os.Bundle
import android.text.TextUtils
import androidx.work.WorkManager
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import java.util.Arrays
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.module.analytics.CallLifecycleRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.push.PushInteractor
import ru.zenrara.valsavo.intercom.worker.CustomerDeviceUpdateWorker
import timber.log.Timber

class HMSMessagingService : HmsMessageService() {

    override fun onMessageReceived(message: RemoteMessage?) {
        // A null message is only logged. Returning here also skips the lifecycle log, so a null
        // never reaches the push handler.
        if (message == null) {
            Timber.tag("HMSMessagingService").d("Received message entity is null")
            return
        } else {
            // Logs every message attribute, including the push token, as one info-level block.
            Timber.tag("HMSMessagingService")
                .i(
                    """getCollapseKey: ${message.collapseKey}
            getData: ${message.data}
            getFrom: ${message.from}
            getTo: ${message.to}
            getMessageId: ${message.messageId}
            getMessageType: ${message.messageType}
            getSendTime: ${message.sentTime}
            getTtl: ${message.ttl}
            getSendMode: ${message.sendMode}
            getReceiptMode: ${message.receiptMode}
            getOriginalUrgency: ${message.originalUrgency}
            getUrgency: ${message.urgency}
            getToken: ${message.token}
                        """.trimIndent()
                )
            // The notification part is optional; when it is absent, only the message-level block
            // above is logged.
            val notification = message.notification
            notification?.apply {
                // Inside apply the getters run on the notification. Array fields go through
                // Arrays.toString so that their contents, not the array reference, appear in the
                // log.
                Timber.tag("HMSMessagingService")
                    .i(
                        """
                getTitle: ${getTitle()}
                getTitleLocalizationKey: ${getTitleLocalizationKey()}
                getTitleLocalizationArgs: ${Arrays.toString(getTitleLocalizationArgs())}
                getBody: ${getBody()}
                getBodyLocalizationKey: ${getBodyLocalizationKey()}
                getBodyLocalizationArgs: ${Arrays.toString(getBodyLocalizationArgs())}
                getIcon: ${getIcon()}                
                getImageUrl: ${getImageUrl()}
                getSound: ${getSound()}
                getTag: ${getTag()}
                getColor: ${getColor()}
                getClickAction: ${getClickAction()}
                getIntentUri: ${getIntentUri()}
                getChannelId: ${getChannelId()}
                getLink: ${getLink()}
                getNotifyId: ${getNotifyId()}
                isDefaultLight: ${isDefaultLight()}
                isDefaultSound: ${isDefaultSound()}
                isDefaultVibrate: ${isDefaultVibrate()}
                getWhen: ${getWhen()}
                getLightSettings: ${Arrays.toString(getLightSettings())}
                isLocalOnly: ${isLocalOnly()}
                getBadgeNumber: ${getBadgeNumber()}
                isAutoCancel: ${isAutoCancel()}
                getImportance: ${getImportance()}
                getTicker: ${getTicker()}
                getVibrateConfig: ${getVibrateConfig()}
                getVisibility: ${getVisibility()}
                        """.trimIndent()
                    )
            }
        }
        // Only non-null messages reach this point, since the null branch returns.
        CallLifecycleRepository.log("Push received", "HMSMessagingService::onMessageReceived")
        // As in the Firebase service, messages are dropped while no access token is stored, but
        // only after the lifecycle log.
        if (UserRepository.accessToken.isEmpty()) return
        PushInteractor.receivedHMSMessage(message)
    }

    /**
     * A null token is ignored entirely; an empty one is logged but does not schedule the device
     * update.
     */
    override fun onNewToken(token: String?) {
        token?.let {
            Timber.tag("HMSMessagingService").i("Refreshed InstanceId token: $it")
            if (!TextUtils.isEmpty(it)) {
                val workRequest = CustomerDeviceUpdateWorker.createWorkRequest()
                WorkManager.getInstance(App.mContext).enqueue(workRequest)
            }
        }

    }

    /**
     * Same handling as the single-argument overload; the bundle is never read.
     */
    override fun onNewToken(token: String?, bundle: Bundle) {
        token?.let {
            Timber.tag("HMSMessagingService").i("Refreshed InstanceId token: $it")
            if (!TextUtils.isEmpty(it)) {
                val workRequest = CustomerDeviceUpdateWorker.createWorkRequest()
                WorkManager.getInstance(App.mContext).enqueue(workRequest)

            }
        }
    }
}
