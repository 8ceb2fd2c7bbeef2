/*
 * Sends messages to Android's Log under one fixed tag and picks the Log method by level. The tag
 * argument is not used, and the throwable is passed on only for ERROR.
 */
package com.valsavo.android.voip.callmanager.log

import android.util.Log
import com.valsavo.android.voip.callmanager.log.CallManagerLogger.Companion.Level

class DebugLogger : CallManagerLogger() {

    private val DEBUG_TAG = "CallManager"

    override fun log(message: String, level: Level?, tag: String?, t: Throwable?) {
        // A null level falls to the else branch, so the message is dropped silently.
        when (level) {
            Level.INFO -> {
                Log.i(DEBUG_TAG, message)
            }
            Level.DEBUG -> {
                Log.d(DEBUG_TAG, message)
            }
            Level.VERBOSE -> {
                Log.v(DEBUG_TAG, message)
            }
            Level.WARN -> {
                Log.w(DEBUG_TAG, message)
            }
            Level.ERROR -> {
                Log.e(DEBUG_TAG, message, t)
            }
            else -> {
                // do nothing
            }
        }
    }
}
