/*
 * Declares the nine lifecycle events a listener receives for a call. Each event passes the call,
 * its CallState and the holder's CallHolder inner object. An implementor must define all nine;
 * EmptyCallCallback supplies empty defaults.
 */
package com.valsavo.android.voip.callmanager

interface CallLifecycleCallback<CALL : Call> {
    /**
     * Listeners are attached through BaseCallManager.addLifecycleCallback and detached through
     * removeLifecycleCallback.
     */
    fun onAdded(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder)
    fun onAccepted(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder)
    fun onDeclined(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder)
    fun onMissed(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder)
    fun onActive(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder)
    fun onStarted(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder)
    fun onStopped(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder)
    fun onEnded(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder)
    fun onRemoved(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder)
}
