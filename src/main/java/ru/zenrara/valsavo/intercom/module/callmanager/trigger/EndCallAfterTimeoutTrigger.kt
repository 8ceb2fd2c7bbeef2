package ru.zenrara.valsavo.intercom.module.callmanager.trigger

import com.valsavo.android.voip.callmanager.MainCallHolder
import com.valsavo.android.voip.callmanager.trigger.CallBackgroundTrigger
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall

/**
 * Ends the active call as missed when nobody answered it: after the ringing timeout, or when the
 * call screen goes away. An answered call is left as it is.
 */
class EndCallAfterTimeoutTrigger : CallBackgroundTrigger<SipCall>(TAG) {

    override suspend operator fun invoke(callHolder: MainCallHolder<SipCall>.CallHolder) {
        with(callHolder) {
            val activeCallState = activeCallState ?: return
            if (activeCallState.isAccepted) return
            when {
                activeCallState.isStarted -> chainActive().miss().stop().end().remove()
                else -> chainActive().miss().end().remove()
            }
        }
    }

    companion object {
        private const val TAG = "EndCallAfterTimeoutTrigger"
    }
}
