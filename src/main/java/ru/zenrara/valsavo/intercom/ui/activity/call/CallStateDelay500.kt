/*
 * Suspends the calling coroutine for 500 milliseconds; cancelling the coroutine ends the wait
 * early.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import kotlinx.coroutines.delay

class CallStateDelay500 {
    suspend operator fun invoke() {
        delay(500L)
    }
}
