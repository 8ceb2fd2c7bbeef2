package ru.zenrara.valsavo.intercom.module.callmanager.trigger

import com.valsavo.android.voip.callmanager.MainCallHolder
import com.valsavo.android.voip.callmanager.trigger.CallMainThreadTrigger
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import timber.log.Timber

/**
 * Ends the active call on the user's side: from the call notification, the call screen, or after
 * the door was opened. Runs on the main thread, so onDone may touch the screen.
 */
class DeclineCallTrigger(
    private val from: DeclineFrom,
    private val onDone: (() -> Unit)? = null
) : CallMainThreadTrigger<SipCall>(TAG) {

    override suspend operator fun invoke(callHolder: MainCallHolder<SipCall>.CallHolder) {
        with(callHolder) {
            val activeCall = activeCall
            val activeCallState = activeCallState
            // With no active call there is nothing to decline, and only onDone runs.
            if (activeCall != null && activeCallState != null) {
                Timber.d("Decline call ${activeCall.provider}-${activeCall.sessionId} from: $from")
                // Only a started call needs stop before end, as in PushCallEndTrigger.
                when {
                    activeCallState.isStarted -> chainActive().decline().stop().end().remove()
                    else -> chainActive().decline().end().remove()
                }
            }
        }
        onDone?.invoke()
    }

    enum class DeclineFrom {
        PUSH,
        CALL_SCREEN,
        DOOR
    }

    companion object {
        private const val TAG = "DeclineCallTrigger"
    }
}
