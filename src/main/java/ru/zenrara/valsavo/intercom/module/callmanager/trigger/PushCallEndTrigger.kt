/*
 * Closes the call named by an end-call push, for either a DA or an IOT session. If there is both
 * an active call and an active call state, and the session id matches, the call is marked missed
 * when it was not accepted. A matching call is stopped if it was started, then ended and removed.
 * A push for another session is ignored. Without an active call or state, an uncached session is
 * recorded as a placeholder call that is added, missed and removed in that order.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.trigger

import com.valsavo.android.voip.callmanager.MainCallHolder
import com.valsavo.android.voip.callmanager.trigger.CallBackgroundTrigger
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionInteractor
import ru.zenrara.valsavo.intercom.utils.PushManager
import ru.zenrara.valsavo.intercom.utils.toIsoTimestamp

class PushCallEndTrigger(private val push: PushManager.FirebasePush.EndCallPush) :
        CallBackgroundTrigger<SipCall>(TAG) {

    private val sipSessionInteractor: SipSessionInteractor by Di.inject<SipSessionInteractor>()

    override suspend operator fun invoke(callHolder: MainCallHolder<SipCall>.CallHolder) {
        with(callHolder) {
            val activeCall = activeCall
            val activeCallState = activeCallState
            // These labels are the same provider values that PushCallStartTrigger stores in
            // SipCall, so the cache lookup below uses the same provider key as the start push.
            val provider = when (push) {
                is PushManager.FirebasePush.EndCallPush.DaEndCallPush -> "DA"
                is PushManager.FirebasePush.EndCallPush.IotEndCallPush -> "IOT"
            }
            val sessionId = when (push) {
                is PushManager.FirebasePush.EndCallPush.DaEndCallPush -> push.sessionId
                is PushManager.FirebasePush.EndCallPush.IotEndCallPush -> push.sessionId
            }
            if (activeCall != null && activeCallState != null) {
                // An IOT push flagged isPicked counts as answered even when the local state is not
                // accepted, so such a call is ended without being marked missed.
                val isEndBeforeOpen = push is PushManager.FirebasePush.EndCallPush.IotEndCallPush && push.isPicked
                // The session check comes after the null checks, so an end push for a different
                // session leaves the current call untouched.
                if (activeCall.sessionId != sessionId) return
                when {
                    !activeCallState.isAccepted && !isEndBeforeOpen -> {
                        when {
                            // For example, a started but unaccepted call runs miss, stop, end,
                            // remove, while an unstarted one skips the stop step.
                            activeCallState.isStarted -> chainActive().miss().stop().end().remove()
                            else -> chainActive().miss().end().remove()
                        }
                    }
                    else -> {
                        // An accepted call is stopped directly on activeCall before the chain ends
                        // and removes it.
                        if (activeCallState.isStarted) stop(activeCall)
                        chainActive().end().remove()
                    }
                }
            } else {
                // No active call: register the ended session as missed unless it is already cached
                val session = sipSessionInteractor.getSession(sessionId, provider)
                // A cached session means this session is already known, so nothing is recorded
                // twice.
                if (session != null) return
                // Only sessionId and provider come from the push; timestamp is when this end push
                // arrived.
                val finishedCall = SipCall(
                        sessionId = sessionId,
                        proxy = "",
                        callId = "",
                        intercomId = -1,
                        intercomName = "",
                        timestamp = toIsoTimestamp(System.currentTimeMillis()),
                        intercomMode = null,
                        photo = null,
                        provider = provider,
                        usePikSip = false,
                )
                // The call must be added before miss and remove can act on it.
                add(finishedCall)
                miss(finishedCall)
                remove(finishedCall)
            }
        }
    }

    companion object {
        private const val TAG = "PushCallEndTrigger"
    }
}
