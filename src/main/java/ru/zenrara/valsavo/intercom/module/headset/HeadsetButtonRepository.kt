package ru.zenrara.valsavo.intercom.module.headset

import android.content.Intent
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.services.OpenDoorIntentService

/**
 * Lets a headset or media button act on the ringing call: while the buttons are enabled, a click
 * opens the call's door.
 */
object HeadsetButtonRepository {

    private const val TAG = "HeadsetButtonRepository"

    /**
     * The call the buttons act on; null while they are disabled.
     */
    private var call: SipCall? = null

    private var mediaSession: MediaSession? = null

    /**
     * Takes the buttons with a playing media session of the app's own. Its button events go through
     * VoIPMediaButtonReceiver, which picks the keys that count as a click. A session of an earlier
     * call is released first.
     */
    @Synchronized
    fun initHeadsetButtons(call: SipCall) {
        disableButtons()
        this.call = call
        val context = App.mContext
        mediaSession = MediaSession(context, TAG).apply {
            // Triggers run off the main thread, so the session's events are handled on the main
            // looper.
            setCallback(object : MediaSession.Callback() {
                override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                    VoIPMediaButtonReceiver().onReceive(context, mediaButtonIntent)
                    return true
                }
            }, Handler(Looper.getMainLooper()))
            setPlaybackState(
                PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY_PAUSE)
                    .setState(PlaybackState.STATE_PLAYING, 0L, 1f)
                    .build()
            )
            isActive = true
        }
    }

    @Synchronized
    fun disableButtons() {
        mediaSession?.release()
        mediaSession = null
        call = null
    }

    /**
     * Opens the door of the call's intercom the way the notification's "Open" button does, so
     * OpenDoorWorker then handles the call as it does for that button. Does nothing while the
     * buttons are disabled.
     */
    @Synchronized
    fun dispatchClick() {
        val call = call ?: return
        val intent = Intent(App.mContext, OpenDoorIntentService::class.java).apply {
            action = OpenDoorIntentService.ACTION_UNLOCK_DOOR_HEADSET
            putExtra(OpenDoorIntentService.INTERCOM_ID, call.intercomId)
            putExtra(OpenDoorIntentService.INTERCOM_MODE, call.intercomMode)
            putExtra(OpenDoorIntentService.PROVIDER, call.provider)
        }
        App.mContext.startService(intent)
    }
}
