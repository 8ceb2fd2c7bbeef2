package ru.zenrara.valsavo.intercom.module.callmanager.callback

import com.valsavo.android.voip.callmanager.CallState
import com.valsavo.android.voip.callmanager.EmptyCallCallback
import com.valsavo.android.voip.callmanager.MainCallHolder
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionInteractor
import ru.zenrara.valsavo.intercom.utils.applicationScope
import timber.log.Timber

/**
 * Keeps the local SipSession cache in step with the calls: every lifecycle event stores the call's
 * new state, so triggers that look a session up (PushCallStartTrigger, PushCallEndTrigger) and
 * CallSessionInteractor see calls already handled.
 */
class SipSessionCallback(
    private val sipSessionInteractor: SipSessionInteractor
) : EmptyCallCallback<SipCall>() {

    /**
     * States are stored one at a time in the order the events came, so an earlier state never
     * overwrites a later one.
     */
    private val states = Channel<Pair<SipCall, CallState>>(Channel.UNLIMITED)

    init {
        applicationScope.launch {
            for ((call, state) in states) {
                try {
                    sipSessionInteractor.putState(call, state)
                } catch (e: Exception) {
                    Timber.e(e, "Error saving local sip session")
                }
            }
        }
    }

    override fun onAdded(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) = save(call, state)

    override fun onActive(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) = save(call, state)

    override fun onStarted(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) = save(call, state)

    override fun onAccepted(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) = save(call, state)

    override fun onDeclined(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) = save(call, state)

    override fun onMissed(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) = save(call, state)

    override fun onStopped(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) = save(call, state)

    override fun onEnded(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) = save(call, state)

    override fun onRemoved(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) = save(call, state)

    private fun save(call: SipCall, state: CallState) {
        states.trySend(call to state)
    }
}
