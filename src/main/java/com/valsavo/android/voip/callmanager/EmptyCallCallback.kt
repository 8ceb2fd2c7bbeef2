/*
 * Gives an empty body to every CallLifecycleCallback method, so a subclass overrides only the
 * events it needs.
 */
package com.valsavo.android.voip.callmanager

/**
 * Because the class is abstract it must be subclassed, even though it declares no abstract members
 * of its own.
 */
abstract class EmptyCallCallback<CALL : Call> : CallLifecycleCallback<CALL> {
    /**
     * Each method ignores its arguments and returns Unit, so an event that a subclass does not
     * override has no effect.
     */
    override fun onAdded(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder) {}

    override fun onAccepted(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder) {}

    override fun onDeclined(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder) {}

    override fun onMissed(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder) {}

    override fun onActive(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder) {}

    override fun onStarted(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder) {}

    override fun onStopped(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder) {}

    override fun onEnded(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder) {}

    override fun onRemoved(call: CALL, state: CallState, callHolder: MainCallHolder<CALL>.CallHolder) {}
}
