/*
 * Starts a repeating task: f first runs after delay, then every period milliseconds, on a new
 * Timer thread.
 */
package ru.zenrara.valsavo.intercom.utils

import java.util.Timer
import java.util.TimerTask

object TimerUtils {

    /**
     * Both objects are returned so the caller can cancel either to stop the repeats.
     */
    fun startTimer(f: () -> Unit, delay: Long, period: Long): Pair<Timer, TimerTask> {
        val timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                f()
            }
        }
        timer.schedule(task, delay, period)
        return Pair(timer, task)
    }
}
