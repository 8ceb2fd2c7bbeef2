/*
 * Broadcast receiver that turns headset and media button presses into a single click event: for
 * media-button or voice-command intents it reads the key event and, when any of seven media keys
 * is released, calls HeadsetButtonRepository.dispatchClick.
 */
package ru.zenrara.valsavo.intercom.module.headset

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent

class VoIPMediaButtonReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_MEDIA_BUTTON ||
            intent.action == Intent.ACTION_VOICE_COMMAND) {
            // This is null when the intent carries no key event; the check below skips that case.
            val event: KeyEvent? = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)
            // Only ACTION_UP counts, so one press, with its down and up events, gives one click.
            if (event != null && event.action == KeyEvent.ACTION_UP &&
                (event.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                 event.keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                 event.keyCode == KeyEvent.KEYCODE_MEDIA_STOP ||
                 event.keyCode == KeyEvent.KEYCODE_MEDIA_NEXT ||
                 event.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                 event.keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                 event.keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
            ) {
                // A headset or media button was released
                HeadsetButtonRepository.dispatchClick();
            }
        }
    }
}
