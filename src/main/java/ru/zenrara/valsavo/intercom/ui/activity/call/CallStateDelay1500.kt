/*
 * Suspends the calling coroutine for 1500 milliseconds when invoked.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import kotlinx.coroutines.delay

class CallStateDelay1500 {
    suspend operator fun invoke() {
        delay(1500L)
    }
}
