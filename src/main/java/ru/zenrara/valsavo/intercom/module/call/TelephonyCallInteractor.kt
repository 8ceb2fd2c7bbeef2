/*
 * Answers whether a cellular call holds the audio: only MODE_IN_CALL counts, not
 * MODE_IN_COMMUNICATION.
 */
package ru.zenrara.valsavo.intercom.module.call

import android.media.AudioManager

class TelephonyCallInteractor(
    private val audioManager: AudioManager,
) {

    val hasActiveTelephonyCall: Boolean
        get() = audioManager.mode == AudioManager.MODE_IN_CALL
}
