package ru.zenrara.valsavo.intercom.module.callmanager.trigger

import com.valsavo.android.voip.callmanager.MainCallHolder
import com.valsavo.android.voip.callmanager.trigger.CallBackgroundTrigger
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import timber.log.Timber

/**
 * Brings back the call the server still has open when the app starts (its push may have been
 * missed while the app was not running). NotificationCallback and ReturnToCallCallback tell its
 * calls apart by the name "AppStartTrigger".
 */
class AppStartTrigger(private val activeCall: SipCall) : CallBackgroundTrigger<SipCall>(TAG) {

    override suspend operator fun invoke(callHolder: MainCallHolder<SipCall>.CallHolder) {
        // A call the holder already knows (its push came first) or another active call is left
        // as it is.
        val isKnown = callHolder.getCalls().any {
            it.sessionId == activeCall.sessionId && it.provider == activeCall.provider
        }
        if (isKnown || callHolder.activeCall != null) {
            Timber.d("[App start] Call with session id: ${activeCall.sessionId} not restored")
            return
        }
        callHolder.chain(activeCall).add().active()
        sipCheck(activeCall, callHolder)
    }

    companion object {
        private const val TAG = "AppStartTrigger"
    }
}
