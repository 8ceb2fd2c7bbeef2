/*
 * Saves the volumes of the voice-call, ring and music streams together with microphone mute, audio
 * mode and speakerphone state, and later writes them back. State lives in this singleton object,
 * so backup() has to run before restore(). Otherwise restore() writes no volumes, sets the mode to
 * 0 and turns mute and speakerphone off. update() refreshes one stream's saved volume between the
 * two calls.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call.audio

import android.media.AudioManager
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import timber.log.Timber

object UserAudioSettingsRepository {
    private val audioManager: AudioManager by Di.inject()

    private val streamsToBackup: List<Int> =
        listOf(
            AudioManager.STREAM_VOICE_CALL,
            AudioManager.STREAM_RING,
            AudioManager.STREAM_MUSIC
        )

    private var isUserAudioMute: Boolean = false
    private var modeBackup: Int = 0
    private var isSpeakerphoneOn: Boolean = false

    private val backupStreams: MutableMap<Int, Int> = mutableMapOf()

    fun backup() {
        streamsToBackup.forEach {
            backupStreams[it] = audioManager.getStreamVolume(it)
        }
        isUserAudioMute = audioManager.isMicrophoneMute
        modeBackup = audioManager.mode
        isSpeakerphoneOn = audioManager.isSpeakerphoneOn
    }

    fun update(stream: Int) {
        backupStreams[stream] = audioManager.getStreamVolume(stream)
        Timber.tag("[Call]").d("update $stream of stream ${backupStreams[stream]}")
    }

    fun getVolume(stream: Int): Int {
        // A stream that was never backed up or updated reads as 0.
        return backupStreams[stream] ?: 0
    }

    fun restore() {
        // Each stream is restored on its own, so a SecurityException on one stream does not stop
        // the others or the mode, mute and speakerphone restore.
        backupStreams.forEach { restoreVolume(it.key) }
        audioManager.mode = modeBackup
        audioManager.isMicrophoneMute = isUserAudioMute
        audioManager.isSpeakerphoneOn = isSpeakerphoneOn
    }

    private fun restoreVolume(stream: Int) {
        try {
            val volume = backupStreams[stream]
            // Writes only when the current volume differs from the saved one, and passes no UI
            // flags.
            if (volume != null && audioManager.getStreamVolume(stream) != volume) {
                audioManager.setStreamVolume(stream, volume, 0)
            }
        } catch (e: SecurityException) {
            Timber.tag("[Call]").d("Error in setting stream volume")
        }
    }
}
