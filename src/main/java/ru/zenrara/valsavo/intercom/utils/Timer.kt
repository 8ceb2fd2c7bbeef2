/*
 * Runs a block once, after millis, on a new Timer's background thread; the returned Timer can
 * cancel it.
 */
package ru.zenrara.valsavo.intercom.utils

import java.util.Timer
import java.util.TimerTask

fun timer(millis: Long, block: () -> Unit): Timer {
    val timer = Timer()
    timer.schedule(object : TimerTask() {
        override fun run() {
            block()
        }
    }, millis)
    return timer
}
