/*
 * Waits 500 milliseconds, then finishes the call activity.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import kotlinx.coroutines.delay

class ErrorCallDelay(private val activity: CallActivity) {
    suspend operator fun invoke() {
        delay(500L)
        // Not reached if the coroutine is cancelled during the delay.
        activity.finish()
    }
}
