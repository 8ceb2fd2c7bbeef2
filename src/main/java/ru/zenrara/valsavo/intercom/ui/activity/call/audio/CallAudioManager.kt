/*
 * Drives the audio side of an intercom call through a four-step state held in currentState.
 * onRinging backs up the user's volumes, starts the ringtone and optional vibration, and mutes the
 * microphone; onCallAccepted stops ringing and takes lasting audio focus; onEndCall restores
 * volumes, drops focus and clears the communication device. Ringing runs on Timers whose tasks
 * check for OnRinging, and stopRinging cancels them. Most transitions and volume setters call
 * stopRinging.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call.audio

import android.content.Context
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import androidx.media.AudioManagerCompat
import com.valsavo.android.voip.baresip.Baresip
import kotlinx.coroutines.flow.MutableStateFlow
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import java.util.Timer
import java.util.TimerTask

class CallAudioManager(val am: AudioManager, val applicationContext: Context) {

    companion object {
        /**
         * Transitions check the subclass type, never the Int value.
         */
        sealed class State(val state: Int) {
            object NotStarted: State(0)
            object OnRinging: State(1)
            object OnCallAccepted: State(2)
            object OnEndCall: State(3)
        }
    }

    /**
     * API 31 and later reach the vibrator through VibratorManager; older levels use the deprecated
     * service.
     */
    private val vibrator: Vibrator =
        if (Build.VERSION.SDK_INT >= 31) {
            val vibratorManager =
                applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

    /**
     * onRinging only moves from NotStarted, so after OnEndCall a new ring needs onStart first to
     * reset the state.
     */
    val currentState: MutableStateFlow<State> = MutableStateFlow(State.NotStarted)
    val isMicMute: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Tracks whether the speaker was turned off for the ear; onRinging resets it to false for each
     * call.
     */
    val isPhoneCloseToHead: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * rtTimer is created only below API 28, where the ringtone cannot loop on its own.
     */
    private var rtTimer: Timer? = null
    private var vbTimer: Timer? = null
    private var ringtone: Ringtone? = null

    // Do Not Disturb mode at creation time, 0 (off) when it can't be read
    private val mZenMode = runCatching {
        // Read once per instance, so later Do Not Disturb changes are not seen; a value above 1
        // makes setRingtoneVolume zero the ring stream.
        Settings.Global.getInt(
            App.mContext.contentResolver,
            "zen_mode"
        )
    }.getOrDefault(0)

    /**
     * Acts only during an accepted call and only when the value changes: with isPhoneCloseToHead
     * false, passing true emits true and turns the speaker off; a second true does nothing.
     */
    fun disableSpeakerphone(disable: Boolean) {
        if(currentState.value is State.OnCallAccepted && isPhoneCloseToHead.value != disable) {
            isPhoneCloseToHead.tryEmit(disable)
            stopRinging()
            AudioSpeakerUtils.speakerOnOff(!disable, am)
        }
    }

    /**
     * Muting changes only the flow and Baresip; the system microphone mute flag is written only on
     * the unmute path, where it is set to false.
     */
    fun muteMicAndBaresipMic(mute: Boolean) {
        if(mute) {
            isMicMute.tryEmit(true)
            Baresip.mute()
        } else {
            isMicMute.tryEmit(false)
            Baresip.unmute()
            am.isMicrophoneMute = mute
        }
    }

    /**
     * Unconditionally returns to NotStarted, the only path that lets onRinging run again.
     */
    fun onStart() {
        currentState.tryEmit(State.NotStarted)
        stopRinging()
        AudioFocusUtils.abandonAudioFocus(am)
    }

    /**
     * Repeated calls are no-ops once accepted; ringing holds transient focus, the call takes full
     * AUDIOFOCUS_GAIN.
     */
    fun onCallAccepted() {
        if(currentState.value is State.NotStarted || currentState.value is State.OnRinging) {
            currentState.tryEmit(State.OnCallAccepted)
            stopRinging() // no ringing during call
            AudioFocusUtils.requestAudioFocus(applicationContext, am, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    /**
     * Restores the volumes saved by onRinging's backup, undoing the ring volume set while ringing.
     */
    fun onEndCall() {
        currentState.tryEmit(State.OnEndCall)
        stopRinging()
        AudioFocusUtils.abandonAudioFocus(am)
        UserAudioSettingsRepository.restore()
        if ((Build.VERSION.SDK_INT >= 31)) am.clearCommunicationDevice()
    }

    /**
     * The backup must come before startRinging, because setRingtoneVolume overwrites the ring
     * stream volume.
     */
    fun onRinging() {
        if(currentState.value is State.NotStarted) {
            currentState.tryEmit(State.OnRinging)
            isPhoneCloseToHead.tryEmit(false)
            UserAudioSettingsRepository.backup()
            startRinging()
            muteMicAndBaresipMic(true) // mute the mic until the call is answered
        }
    }

    /**
     * Does nothing outside ringing and swallows any failure; setVolume false keeps the current
     * ring volume.
     */
    fun restartRingtone(setVolume: Boolean = true) {
        if(currentState.value is State.OnRinging) {
            runCatching {
                startRinging(setVolume)
            }
        }
    }

    /**
     * No ringing, set the music and voice call streams to the user's stored volume.
     */
    fun setCallVolumeToDefault() {
        // Each stream has its own runCatching, so a failure on one still sets the other.
        listOf(AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL).forEach {
            runCatching {
                am.setStreamVolume(it, UserAudioSettingsRepository.getVolume(it), 0)
            }
        }
        stopRinging()
    }

    /**
     * No ringing, set the audio channel to the maximum volume.
     */
    fun setCallVolumeToMax() {
        listOf(AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL).forEach {
            runCatching {
                am.setStreamVolume(it, am.getStreamMaxVolume(it), 0)
            }
        }
        stopRinging()
    }

    fun setCallVolumeToMaxMuteMicBaresip() {
        muteMicAndBaresipMic(true)
        setCallVolumeToMax()
    }

    /**
     * Uses AudioManagerCompat to get each stream's minimum volume.
     */
    fun setCallVolumeToMinUnMuteMicBaresip() {
        listOf(AudioManager.STREAM_MUSIC, AudioManager.STREAM_VOICE_CALL).forEach {
            runCatching {
                am.setStreamVolume(it, AudioManagerCompat.getStreamMinVolume(am, it), 0)
            }
        }
        muteMicAndBaresipMic(false)
        stopRinging()
    }

    /**
     * Each release is guarded separately so one failure does not leave the others running;
     * clearing ringtone to null lets startRinging load it afresh. Safe to call repeatedly.
     */
    fun stopRinging() {
        runCatching { rtTimer?.cancel() }
        rtTimer = null
        runCatching { ringtone?.stop() }
        ringtone = null
        runCatching { vbTimer?.cancel() }
        vbTimer = null
    }

    /** Store the current system volume of the streams in use as the user's setting */
    fun updateVolume() {
        // The state decides which streams are saved: ringing saves only STREAM_RING.
        if(currentState.value is State.OnRinging) {
            // If the phone is ringing, update the ring stream volume.
            UserAudioSettingsRepository.update(AudioManager.STREAM_RING)
        } else {
            // If not ringing, update the music and voice call stream volumes.
            UserAudioSettingsRepository.update(AudioManager.STREAM_MUSIC)
            UserAudioSettingsRepository.update(AudioManager.STREAM_VOICE_CALL)
        }
    }

    /** Update the system ring stream volume from the user's stored setting. */
    private fun setRingtoneVolume() {
        if(mZenMode > 1) {
            // Do Not Disturb silences the ringing
            runCatching { am.setStreamVolume(AudioManager.STREAM_RING, 0, 0) }
        } else {
            val currentVolume = UserAudioSettingsRepository.getVolume(AudioManager.STREAM_RING)
            // A stored 0 is raised to 1 so the ring stays audible; a stored 5 is kept as 5.
            runCatching { am.setStreamVolume(AudioManager.STREAM_RING, if (currentVolume > 0) currentVolume else 1, 0) }
        }
    }

    /**
     * Order matters: silent mode never vibrates, vibrate mode always does, a zero ring volume
     * never does, and otherwise the system setting decides, defaulting to true if it cannot be
     * read. It runs after setRingtoneVolume, so Do Not Disturb's zero volume disables vibration.
     */
    private fun shouldVibrate(): Boolean {
        if (am.ringerMode == AudioManager.RINGER_MODE_SILENT) return false
        if (am.ringerMode == AudioManager.RINGER_MODE_VIBRATE) return true
        if (am.getStreamVolume(AudioManager.STREAM_RING) == 0) return false
        return runCatching { Settings.System.getInt(applicationContext.contentResolver, Settings.System.VIBRATE_WHEN_RINGING, 0) == 1 }
            .getOrDefault(true)
    }

    /**
     * Start the ringtone and, if needed, the vibration.
     */
    private fun startRinging(setVolume: Boolean = true) {
        // Stopping first nulls ringtone, so the three fallbacks below run on every start.
        stopRinging()

        AudioFocusUtils.requestAudioFocus(applicationContext, am, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)

        am.mode = AudioManager.MODE_RINGTONE

        if(setVolume) setRingtoneVolume()

        // Tries the user's chosen melody, then the device's actual default ringtone, then the
        // generic default URI; each later step runs only if the earlier one left ringtone null.
        if (ringtone == null) {
            runCatching {
                ringtone = RingtoneManager.getRingtone(applicationContext, Uri.parse(UserRepository.settingCallMelodyUri))
            }
        }
        if (ringtone == null) {
            runCatching {
                val ringtoneUri: Uri? = RingtoneManager.getActualDefaultRingtoneUri(applicationContext, RingtoneManager.TYPE_RINGTONE)
                ringtone = RingtoneManager.getRingtone(applicationContext, ringtoneUri)
            }
        }
        if (ringtone == null) {
            runCatching {
                val ringtoneUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                ringtone = RingtoneManager.getRingtone(applicationContext, ringtoneUri)
            }
        }

        if (Build.VERSION.SDK_INT >= 28) {
            ringtone?.isLooping = true
            ringtone?.play()
        } else {
            ringtone?.play()

            // Ringtone looping is unavailable before API 28, so restart the ringtone whenever it stops.
            rtTimer = Timer()
            // Checks every second, starting after one second, and replays the ringtone once it has
            // stopped while the state is still OnRinging.
            rtTimer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if(currentState.value is State.OnRinging && ringtone?.isPlaying?.not() == true) {
                        ringtone?.play()
                    }
                }
            }, 1000, 1000)
        }

        if(shouldVibrate()) {
            vbTimer = Timer()
            // Pulses 500 ms every 2000 ms after a 500 ms delay. The vibration setting is checked
            // on each tick, so it takes effect during ringing. After ringing ends the timer keeps
            // firing but does nothing until stopRinging cancels it.
            vbTimer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if(currentState.value is State.OnRinging) {
                        if (UserRepository.settingCallVibration) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // api 26
                                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                            } else {
                                @Suppress("DEPRECATION")
                                vibrator.vibrate(500)
                            }
                        }
                    }
                }
            }, 500, 2000)
        }
    }
}
