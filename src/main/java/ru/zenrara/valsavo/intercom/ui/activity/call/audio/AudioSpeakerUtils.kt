/*
 * Routes call audio to the loudspeaker or the earpiece through one static method, picking the API
 * by Android version; any exception is logged and never reaches the caller.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call.audio

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import timber.log.Timber

object AudioSpeakerUtils {

    /**
     * Routes the call audio to the loudspeaker when [on] is true, and back to the earpiece
     * otherwise.
     */
    fun speakerOnOff(on: Boolean, am: AudioManager) {
        try {
            if (Build.VERSION.SDK_INT >= 31) {
                val type = if (on) AudioDeviceInfo.TYPE_BUILTIN_SPEAKER else AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
                // The first available communication device of the wanted type is taken.
                val device = am.availableCommunicationDevices.firstOrNull { it.type == type }
                if (device != null) {
                    am.setCommunicationDevice(device)
                } else {
                    // With no such device, any forced route is dropped and the system picks the
                    // default.
                    am.clearCommunicationDevice()
                }
            } else {
                @Suppress("DEPRECATION")
                am.isSpeakerphoneOn = on
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
    }
}
