/*
 * Abstract logging contract: each call carries a message plus an optional level, tag and throwable
 * for implementations to handle.
 */
package com.valsavo.android.voip.callmanager.log

abstract class CallManagerLogger {

    companion object {
        enum class Level {
            INFO,
            DEBUG,
            VERBOSE,
            WARN,
            ERROR
        }
    }


    abstract fun log(message: String, level: Level? = null, tag: String? = null, t: Throwable? = null)
}
