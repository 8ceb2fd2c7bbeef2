/*
 * Holds one boolean flag per lifecycle stage, all false by default. Nothing here keeps the flags
 * exclusive, so several may be true together.
 */
package com.valsavo.android.voip.callmanager

data class CallState(
        val isAdded: Boolean = false,
        val isActive: Boolean = false,
        val isStarted: Boolean = false,
        val isAccepted: Boolean = false,
        val isDeclined: Boolean = false,
        val isMissed: Boolean = false,
        val isStopped: Boolean = false,
        val isEnded: Boolean = false,
        val isRemoved: Boolean = false
)
