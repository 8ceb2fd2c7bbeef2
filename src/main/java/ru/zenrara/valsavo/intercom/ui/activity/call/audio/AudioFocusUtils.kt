package ru.zenrara.valsavo.intercom.ui.activity.call.audio

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import timber.log.Timber

/**
 * Holds the call's audio focus. Only one request is kept: a new one replaces the previous.
 */
object AudioFocusUtils {

    private var focusRequest: AudioFocusRequestCompat? = null

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener {
        Timber.tag("[Call]").d("Audio focus changed: $it")
    }

    /**
     * Requests [gain] (AudioManager.AUDIOFOCUS_GAIN for the call itself, AUDIOFOCUS_GAIN_TRANSIENT
     * for ringing). AUDIOFOCUS_GAIN also puts the audio in MODE_IN_COMMUNICATION, the change that
     * CallActivity waits for on Android 12+ before it starts the call; ringing sets its own mode.
     */
    fun requestAudioFocus(context: Context, am: AudioManager, gain: Int): Int {
        abandonAudioFocus(am, restoreMode = false)

        val isCall = gain == AudioManager.AUDIOFOCUS_GAIN
        val attributes = AudioAttributesCompat.Builder()
            .setUsage(
                if (isCall) AudioAttributesCompat.USAGE_VOICE_COMMUNICATION
                else AudioAttributesCompat.USAGE_NOTIFICATION_RINGTONE
            )
            .setContentType(
                if (isCall) AudioAttributesCompat.CONTENT_TYPE_SPEECH
                else AudioAttributesCompat.CONTENT_TYPE_SONIFICATION
            )
            .build()
        val request = AudioFocusRequestCompat.Builder(gain)
            .setAudioAttributes(attributes)
            .setOnAudioFocusChangeListener(focusChangeListener, Handler(context.mainLooper))
            .build()
        focusRequest = request

        val result = AudioManagerCompat.requestAudioFocus(am, request)
        Timber.tag("[Call]").d("Audio focus $gain requested, result $result")
        if (isCall) {
            runCatching { am.mode = AudioManager.MODE_IN_COMMUNICATION }.onFailure { Timber.w(it) }
        }
        return result
    }

    /**
     * Gives up the focus held and puts the audio mode back to normal.
     */
    fun abandonAudioFocus(am: AudioManager) = abandonAudioFocus(am, restoreMode = true)

    private fun abandonAudioFocus(am: AudioManager, restoreMode: Boolean) {
        focusRequest?.let {
            runCatching { AudioManagerCompat.abandonAudioFocusRequest(am, it) }.onFailure { Timber.w(it) }
        }
        focusRequest = null
        if (restoreMode) {
            runCatching { am.mode = AudioManager.MODE_NORMAL }.onFailure { Timber.w(it) }
        }
    }
}
