/*
 * Routes incoming push messages from Firebase or Huawei push services either into call handling or
 * into visible notifications. Each public entry point passes the message's data map, notification
 * part and send time to a private pushProcessing overload, chosen by the notification's type.
 * PushManager parses the map into a typed push. Call start and end pushes go to the CallManager
 * singleton as triggers, info pushes and unrecognised formats are shown through
 * NotificationRepository, and any other push type is ignored.
 */
package ru.zenrara.valsavo.intercom.push

import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.PushCallEndTrigger
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.PushCallStartTrigger
import ru.zenrara.valsavo.intercom.repositories.NotificationRepository
import ru.zenrara.valsavo.intercom.utils.PushManager
import timber.log.Timber

object PushInteractor {

    fun receivedFirebaseMessage(remoteMessage: RemoteMessage) {
        Timber.tag("[PUSH]").d("Received remote firebase message")
        // Firebase's notification has type RemoteMessage.Notification?, so this call resolves to
        // the first pushProcessing overload.
        pushProcessing(remoteMessage.data, remoteMessage.notification, remoteMessage.sentTime)
    }

    fun receivedHMSMessage(remoteMessage: com.huawei.hms.push.RemoteMessage) {
        Timber.tag("[PUSH]").d("Received remote HMS message")
        // The Huawei notification type selects the second overload, which also fills in missing
        // text from the data map.
        pushProcessing(remoteMessage.dataOfMap, remoteMessage.notification, remoteMessage.sentTime)
    }

    private fun pushProcessing(data: Map<String, String>, notification: RemoteMessage.Notification? = null, sentTime: Long? = null) {
        when (val push = PushManager(data).push) {
            is PushManager.FirebasePush.IncomingCallPush -> {
                CallManager.instance().trigger(PushCallStartTrigger(push))
            }
            is PushManager.FirebasePush.EndCallPush -> {
                CallManager.instance().trigger(PushCallEndTrigger(push))

            }
            is PushManager.FirebasePush.DaInfoPush -> {
                NotificationRepository.showDaInfoNotification(push.title, push.message)
            }
            is PushManager.FirebasePush.Unknown -> {
                Timber.d("Unknown Firebase PUSH format")
                // The raw data and Firebase notification are passed on unchanged, so
                // NotificationRepository builds the text, whereas the HMS path resolves the title
                // and body itself.
                NotificationRepository.showInfoNotification(data, notification)
            }
            else -> Unit
        }
    }

    private fun pushProcessing(data: Map<String, String>, notification: com.huawei.hms.push.RemoteMessage.Notification?, sentTime: Long? = null) {
        when (val push = PushManager(data).push) {
            is PushManager.FirebasePush.IncomingCallPush -> {
                CallManager.instance().trigger(PushCallStartTrigger(push))
            }
            is PushManager.FirebasePush.EndCallPush -> {
                CallManager.instance().trigger(PushCallEndTrigger(push))

            }
            is PushManager.FirebasePush.DaInfoPush -> {
                // Each fallback reads the data map as JSON through JSONObject(data). A missing or
                // blank key, or a conversion error, yields null. A non-null notification field is
                // kept even when it is empty.
                val titleFromNotification = notification?.title
                    ?: runCatching { JSONObject(data).optString("title", "") }.getOrDefault("").takeIf { it.isNotBlank() }
                val bodyFromNotification = notification?.body
                    ?: runCatching { JSONObject(data).optString("body", "") }.getOrDefault("").takeIf { it.isNotBlank() }
                val bodyFromMessage = notification?.body
                    ?: runCatching { JSONObject(data).optString("message", "") }.getOrDefault("").takeIf { it.isNotBlank() }

                // The parsed push text comes first, then the notification, then the data map. For
                // example, an empty push.title, no notification and a data title of "Door" give
                // "Door".
                val title = push.title?.takeIf { it.isNotEmpty() } ?: titleFromNotification
                // bodyFromMessage matters only when the notification has no body and the data
                // "body" is blank; in that case it reads the data "message" key.
                val message = push.message?.takeIf { it.isNotEmpty() } ?: bodyFromNotification ?: bodyFromMessage
                NotificationRepository.showDaInfoNotification(title, message)
            }
            is PushManager.FirebasePush.Unknown -> {
                Timber.d("Unknown Firebase PUSH format")
                val titleFromNotification = notification?.title
                    ?: runCatching { JSONObject(data).optString("title", "") }.getOrDefault("").takeIf { it.isNotBlank() }
                val bodyFromNotification = notification?.body
                    ?: runCatching { JSONObject(data).optString("body", "") }.getOrDefault("").takeIf { it.isNotBlank() }

                // An empty notification title is not replaced from the data map, because
                // titleFromNotification returns that same empty value.
                val title = notification?.title?.takeIf { it.isNotEmpty() } ?: titleFromNotification
                val message = notification?.body?.takeIf { it.isNotEmpty() } ?: bodyFromNotification
                NotificationRepository.showInfoNotification(data, title, message)
            }
            else -> Unit
        }
    }
}
