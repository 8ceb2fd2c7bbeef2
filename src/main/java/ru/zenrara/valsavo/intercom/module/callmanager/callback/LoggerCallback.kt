/*
 * Writes a debug line through Timber for each of the nine lifecycle events it overrides, naming
 * the call and the holder that raised the event. It implements CallLifecycleCallback directly
 * instead of extending EmptyCallCallback, so every event it handles has its own override with the
 * same message format.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.callback

import com.valsavo.android.voip.callmanager.CallLifecycleCallback
import com.valsavo.android.voip.callmanager.CallState
import com.valsavo.android.voip.callmanager.MainCallHolder
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import timber.log.Timber

class LoggerCallback : CallLifecycleCallback<SipCall> {

    override fun onAdded(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
        // The call is named as provider and sessionId joined by a hyphen, so provider A with
        // session 7 logs as "A-7". callHolder.name is the trigger name, such as the
        // AppStartTrigger value that other callbacks compare against.
        Timber.d("Call with session id: ${call.provider}-${call.sessionId} added, from trigger: ${callHolder.name}")
    }

    override fun onActive(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
        Timber.d("Call with session id: ${call.provider}-${call.sessionId} active, from trigger: ${callHolder.name}")
    }

    override fun onStarted(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
        Timber.d("Call with session id: ${call.provider}-${call.sessionId} started, from trigger: ${callHolder.name}")
    }

    override fun onAccepted(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
        Timber.d("Call with session id: ${call.provider}-${call.sessionId} accepted, from trigger: ${callHolder.name}")
    }

    override fun onDeclined(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
        Timber.d("Call with session id: ${call.provider}-${call.sessionId} declined, from trigger: ${callHolder.name}")
    }

    override fun onMissed(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
        Timber.d("Call with session id: ${call.provider}-${call.sessionId} missed, from trigger: ${callHolder.name}")
    }

    /**
     * Stopped and ended are logged as separate events; NotificationCallback cancels the call
     * notification on both.
     */
    override fun onStopped(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
        Timber.d("Call with session id: ${call.provider}-${call.sessionId} stopped, from trigger: ${callHolder.name}")
    }

    override fun onEnded(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
        Timber.d("Call with session id: ${call.provider}-${call.sessionId} ended, from trigger: ${callHolder.name}")
    }

    /**
     * Every message uses the same provider-sessionId pair, so searching for one pair traces a
     * single call through all events logged here.
     */
    override fun onRemoved(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
        Timber.d("Call with session id: ${call.provider}-${call.sessionId} removed, from trigger: ${callHolder.name}")
    }
}
