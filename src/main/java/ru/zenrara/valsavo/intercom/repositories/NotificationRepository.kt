/*
 * Builds and posts the app's Android notifications for incoming intercom calls, missed calls and
 * informational pushes. Each show method first rebuilds its channel from UserRepository settings
 * on Android O and later. It then builds PendingIntents that send taps to CallActivity,
 * MainActivity, OpenDoorIntentService or a URL viewer. Finally it posts under a fixed ID, so a new
 * notification of the same kind replaces the previous one. The call and missed-call channel IDs
 * are derived from the current melody URI and vibration flag, so changing either setting yields a
 * different channel. Cancellation runs through Rx subscriptions kept in one shared
 * CompositeDisposable until clearDisposable is called.
 */
package ru.zenrara.valsavo.intercom.repositories

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.media.AudioAttributes
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.call.TelephonyCallInteractor
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.services.NotificationsService
import ru.zenrara.valsavo.intercom.services.OpenDoorIntentService
import ru.zenrara.valsavo.intercom.ui.activity.call.CallActivity
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.utils.callVibrateSetting
import ru.zenrara.valsavo.intercom.utils.missedVibrateSetting
import ru.zenrara.valsavo.intercom.utils.putInTheMiddle
import timber.log.Timber

object NotificationRepository {

    /**
     * Fixed IDs, so each new missed-call or info notification replaces the one already shown
     * rather than stacking.
     */
    private const val ID_NOTIFICATION_MISSED_CALL = 100001
    private const val ID_NOTIFICATION_INFO = 100004
    private const val infoChannelId = "ru.zenrara.valsavo.intercom.info_channel"

    /**
     * All four managers are resolved through Di.inject only on first access, so Di must be set up
     * before any method here runs.
     */
    private val powerManager: PowerManager by Di.inject()
    private val notificationManager: NotificationManager by Di.inject()
    private val telephonyCallInteractor: TelephonyCallInteractor by Di.inject()
    private val keyguardManager: KeyguardManager by Di.inject()

    /**
     * Holds the subscriptions created by cancelNotificationWithId until clearDisposable releases
     * them.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * For example, melody "m" with vibration on gives the channel ID "m_true". On O and later a
     * channel's sound and vibration cannot be changed after creation, so each settings combination
     * gets its own channel.
     */
    private fun getCallChannelId() = "${UserRepository.settingCallMelodyUri}_${UserRepository.settingCallVibration}"

    private fun getMissedChannelId() = "${UserRepository.settingMissedMelodyUri}_${UserRepository.settingMissedVibration}"

    // Уведомление о входяшем звонке
    const val ID_NOTIFICATION_CALL = 100000
    /**
     * The intercomId argument decides whether the Open action and the show_unlock extra appear.
     * The unlock service itself receives call.intercomId, mode and provider as extras.
     */
    fun showCallNotification(call: SipCall, intercomId: Int, bitmap: Bitmap? = null) {
        val unlockIntent = Intent(App.mContext, OpenDoorIntentService::class.java)
            .apply {
                action = "action_unlock_door_notification"
                putExtra("intercom_id", call.intercomId)
                putExtra("intercom_mode", call.intercomMode)
                putExtra("provider", call.provider)
            }
        // Request code 2 separates this from the activity PendingIntents. FLAG_ONE_SHOT lets it
        // fire once, and FLAG_UPDATE_CURRENT replaces any earlier call's extras with this call's
        // values.
        val unlockPendingIntent = PendingIntent.getService(App.mContext, 2, unlockIntent,
            PendingIntent.FLAG_IMMUTABLE or
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        // This accept intent backs the full-screen launch and asks CallActivity to show the accept
        // control.
        val activityAcceptIntent = Intent(App.mContext, CallActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("show_accept", true)
            putExtra("show_unlock", intercomId != 0)
        }
        val isScreenOn = powerManager.isInteractive
        val isLockedKeyguard = keyguardManager.isDeviceLocked
        // Noise is disabled only when the screen is on and the device is unlocked. For example,
        // interactive=true and locked=false gives true, while any locked device gives false.
        val disableNoise = !isLockedKeyguard && isScreenOn
        Timber.d("[Disable noise] Interactive: $isScreenOn")
        Timber.d("[Disable noise] Keyguard locked: $isLockedKeyguard")
        Timber.d("[Disable noise] Disable noise: $disableNoise")

        activityAcceptIntent.putExtra("disable_noise", disableNoise)

        // The answer intent backs the tap and the Answer action, and differs from the accept
        // intent only in show_accept being false.
        val activityAnswerIntent = Intent(App.mContext, CallActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("show_accept", false)
            putExtra("show_unlock", intercomId != 0)
        }

        // Request codes 0, 1 and 2 keep these PendingIntents apart. The accept and answer intents
        // differ only in extras, which do not make PendingIntents distinct, so sharing a code
        // would let FLAG_UPDATE_CURRENT overwrite one with the other.
        val pendingActivityIntent = PendingIntent.getActivity(
            App.mContext,
            0,
            activityAcceptIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val contentPendingIntent: PendingIntent = PendingIntent.getActivity(
            App.mContext,
            1,
            activityAnswerIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The channel must exist before a notification is posted to it on O and later. Rebuilding
        // it here makes the current melody and vibration settings apply.
        refreshCallChannelSettings()

        val builder = NotificationCompat.Builder(App.mContext, getCallChannelId())
            .setSmallIcon(R.drawable.icon_16_x_16)
            .setContentTitle(App.mContext.getString(R.string.notification_title))
            .setContentText(call.intercomName)
            .setContentIntent(contentPendingIntent)
            .setLights(Color.BLUE, 300, 1000)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(call.intercomName)
            )
            .addAction(R.drawable.ic_call_grey_300_24dp, App.mContext.getString(R.string.answer), contentPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .apply {
                // The full-screen intent is skipped while a telephony call is active, so
                // CallActivity does not launch on top of that call.
                if (!telephonyCallInteractor.hasActiveTelephonyCall) {
                    setFullScreenIntent(pendingActivityIntent, true)
                }
            }
            .setAutoCancel(true)

        // A zero intercomId means there is no door to open, so the Open action is added only for
        // non-zero IDs.
        if (intercomId != 0) {
            builder.addAction(
                R.drawable.ic_lock_open_grey_300_24dp,
                App.mContext.getString(R.string.open),
                unlockPendingIntent
            )
        }

        // When a frame is given, it is passed to putInTheMiddle with a target twice as wide as it
        // is high and a transparent paint. For a 200-pixel-high frame the target is 400 by 200.
        // bigLargeIcon(null) hides the large icon in the expanded view.
        bitmap?.let {
            builder.setLargeIcon(it)
            builder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(it.putInTheMiddle(2 * it.height, it.height, Paint().apply {
                        isAntiAlias = true
                        color = Color.TRANSPARENT
                    }))
                    .setSummaryText(call.intercomName)
                    .bigLargeIcon(null as Bitmap?)
            )
        }

        // These builder vibration settings take effect only before O; on O and later the channel's
        // enableVibration governs.
        if (!UserRepository.settingCallVibration && !telephonyCallInteractor.hasActiveTelephonyCall) {
            builder.setDefaults(callVibrateSetting())
            builder.setVibrate(longArrayOf())
        }

        // The sound is set only if the path parses and read permission on that URI is granted, and
        // never during a telephony call. On O and later the channel's sound is used instead.
        val uri = getSoundUriForPath(UserRepository.settingCallMelodyUri)
        if (isValidSoundUri(uri) && !telephonyCallInteractor.hasActiveTelephonyCall) {
            builder.setSound(uri)
        }

        val notification: Notification = builder.build()

        // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened, and
        // FLAG_AUTO_CANCEL removes it when tapped.
        notification.flags = notification.flags or
                Notification.FLAG_INSISTENT or
                Notification.FLAG_AUTO_CANCEL

        // Every call uses the same public ID, so a new call replaces the old notification, and
        // callers can remove it with cancelNotificationWithId.
        notificationManager.notify(ID_NOTIFICATION_CALL, notification)
    }

    /**
     * Deletes and recreates the channel for the current settings. Channels left from earlier
     * settings combinations keep their own IDs and are not deleted here.
     */
    fun refreshCallChannelSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(getCallChannelId())
            // Ringtone usage makes the channel sound play as a ringtone rather than as a short
            // notification alert.
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build()
            val channel =
                NotificationChannel(getCallChannelId(), App.mContext.getString(R.string.intercom_call), NotificationManager.IMPORTANCE_HIGH)
            channel.lightColor = Color.CYAN
            channel.enableLights(true)
            channel.enableVibration(UserRepository.settingCallVibration)
            channel.description = App.mContext.getString(R.string.channel_call_description)
            channel.setSound(Uri.parse(UserRepository.settingCallMelodyUri), audioAttributes)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Mirrors refreshCallChannelSettings for missed calls, but passes the new channel's own
     * default audioAttributes with the sound.
     */
    fun refreshMissingChannelSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(getMissedChannelId())
            val channel =
                NotificationChannel(getMissedChannelId(), App.mContext.getString(R.string.missed_call), NotificationManager.IMPORTANCE_HIGH)
            channel.lightColor = Color.CYAN
            channel.enableLights(true)
            channel.enableVibration(UserRepository.settingMissedVibration)
            channel.description = App.mContext.getString(R.string.channel_missed_call_description)
            channel.setSound(Uri.parse(UserRepository.settingMissedMelodyUri), channel.audioAttributes)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Low importance, so info notifications appear without sound or heads-up on O and later.
     */
    private fun refreshInfoChannelSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(infoChannelId)
            val channel =
                NotificationChannel(
                    infoChannelId,
                    App.mContext.getString(R.string.channel_name_info),
                    NotificationManager.IMPORTANCE_LOW
                )
            channel.lightColor = Color.CYAN
            channel.enableLights(true)
            channel.enableVibration(true)
            channel.description = App.mContext.getString(R.string.channel_info_description)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The missed-call count goes up before the user setting is checked, so it keeps growing even
     * while missed-call notifications are turned off.
     */
    fun showMissedNotification() {
        refreshMissingChannelSettings()
        MissingCallRepository.setMissedCallsCount(MissingCallRepository.getMissedCallsCount() + 1)
        if (!UserRepository.settingMissedNotification) return
        // When the user dismisses the notification, NotificationsService is started with push_type
        // "type_missed_call".
        val deleteIntent = Intent(App.mContext, NotificationsService::class.java)
            .putExtra("push_type", "type_missed_call")
        // Request code 5 keeps the delete intent separate from the tap intent, which uses 7.
        val pDeleteIntent = PendingIntent.getService(
            App.mContext,
            5,
            deleteIntent,
            PendingIntent.FLAG_IMMUTABLE or
                    PendingIntent.FLAG_ONE_SHOT
        )

        // A tap opens MainActivity with push_missed_call_clicked set. The request code differs
        // from the delete intent's, so the two stay distinct PendingIntents.
        val finalPendingIntent = Intent(App.mContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("push_missed_call_clicked", true)
        }.let {
            PendingIntent.getActivity(
                App.mContext,
                7,
                it,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val builder = NotificationCompat.Builder(App.mContext, getMissedChannelId()).apply {
            setSmallIcon(R.drawable.icon_16_x_16)
            setContentTitle(App.mContext.getString(R.string.app_name))
            setContentIntent(finalPendingIntent)
            setContentText(App.mContext.getString(R.string.missed_call))
            setDeleteIntent(pDeleteIntent)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            // Sound and vibration are set on the builder only before O; later versions take them
            // from the channel rebuilt at the start.
            val uri = getSoundUriForPath(UserRepository.settingMissedMelodyUri)
            if (isValidSoundUri(uri)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    setSound(uri)
                }
            }
            // With a count above one, the plural string replaces the single-call text, so a third
            // missed call shows the text formatted with 3.
            if (MissingCallRepository.getMissedCallsCount() > 1) {
                setContentText(App.mContext.getString(R.string.missed_calls, MissingCallRepository.getMissedCallsCount()))
            }

            if (UserRepository.settingMissedVibration && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setDefaults(missedVibrateSetting())
            }
        }

        builder.build().also {
            // Auto-cancel is added to the flags, so a tap removes the notification.
            it.flags = it.flags or Notification.FLAG_AUTO_CANCEL
            notificationManager.notify(ID_NOTIFICATION_MISSED_CALL, it)
        }
    }

    /**
     * Builds a view intent for the given URL, to be opened by whichever app handles that URI.
     */
    private fun createIntent(url: String) = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /**
     * Posts a plain info notification that opens MainActivity on tap. A null title leaves the
     * notification without a title.
     */
    fun showDaInfoNotification(
        title: String?,
        content: String? = null
    ) {
        refreshInfoChannelSettings()
        val infoIntent = Intent(App.mContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        }.let {
            PendingIntent.getActivity(
                App.mContext,
                6,
                it,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
            )
        }
        val builder = NotificationCompat.Builder(App.mContext, infoChannelId).apply {
            setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(content)
            )
            setSmallIcon(R.drawable.icon_16_x_16)
            setContentIntent(infoIntent)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            title?.let { setContentTitle(it) }
        }

        builder.build().also {
            notificationManager.notify(ID_NOTIFICATION_INFO, it)
        }
    }

    /**
     * For a push whose notification payload is already parsed: a non-blank urlToOpen in the data
     * makes a tap open that URL instead of MainActivity.
     */
    fun showInfoNotification(messageData: Map<*, String>, notification: RemoteMessage.Notification?) {
        refreshInfoChannelSettings()
        val infoIntent = Intent(App.mContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        }.let {
            // A missing key, an empty string and a blank string all fall back to MainActivity, so
            // the !! below runs only on a non-blank value.
            if (messageData["urlToOpen"].isNullOrBlank()) {
                PendingIntent.getActivity(
                    App.mContext,
                    6,
                    it,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                )
            } else {
                PendingIntent.getActivity(
                    App.mContext,
                    6,
                    createIntent(messageData["urlToOpen"]!!),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                )
            }
        }

        val builder = NotificationCompat.Builder(App.mContext, infoChannelId).apply {
            setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(notification?.body)
            )
            setSmallIcon(R.drawable.icon_16_x_16)
            setContentIntent(infoIntent)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            notification?.title?.let { setContentTitle(it) }
        }

        builder.build().also {
            notificationManager.notify(ID_NOTIFICATION_INFO, it)
        }
    }

    /**
     * Same as the overload above, but the title and body are passed directly instead of read from
     * a RemoteMessage.Notification.
     */
    fun showInfoNotification(
        messageData: Map<*, String>,
        title: String?,
        body: String?
    ) {
        refreshInfoChannelSettings()
        val infoIntent = Intent(App.mContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK
        }.let {
            if (messageData["urlToOpen"].isNullOrBlank()) {
                PendingIntent.getActivity(
                    App.mContext,
                    6,
                    it,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                )
            } else {
                PendingIntent.getActivity(
                    App.mContext,
                    6,
                    createIntent(messageData["urlToOpen"]!!),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT
                )
            }
        }

        val builder = NotificationCompat.Builder(App.mContext, infoChannelId).apply {
            setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(body)
            )
            setSmallIcon(R.drawable.icon_16_x_16)
            setContentIntent(infoIntent)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            title?.let { setContentTitle(it) }
        }

        builder.build().also {
            notificationManager.notify(ID_NOTIFICATION_INFO, it)
        }
    }

    /**
     * Runs the cancel on the Android main thread. Both handlers are empty, so errors are swallowed
     * and the caller gets no result.
     */
    fun cancelNotificationWithId(id: Int) {
        Single.fromCallable {
            notificationManager.cancel(id)
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
            .addTo(compositeDisposable)
    }

    /**
     * clear disposes the held subscriptions but leaves the container usable, so later cancels
     * still work.
     */
    fun clearDisposable() {
        compositeDisposable.clear()
    }

    /**
     * Any exception thrown while parsing becomes null instead of propagating to the notification
     * code.
     */
    private fun getSoundUriForPath(path: String?): Uri? =
        runCatching { Uri.parse(path) }.getOrNull()

    /**
     * Checks read permission for the current Binder caller's pid and uid. Outside an IPC call
     * these are this process's own, so the check asks whether the app itself can read the sound.
     */
    private fun isValidSoundUri(uri: Uri?): Boolean {
        return uri != null && App.mContext.checkUriPermission(
            uri,
            null,
            null,
            Binder.getCallingPid(),
            Binder.getCallingUid(),
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        ) == PackageManager.PERMISSION_GRANTED
    }
}
