package ru.zenrara.valsavo.intercom.module.callmanager.trigger

import com.valsavo.android.voip.baresip.Baresip
import com.valsavo.android.voip.callmanager.MainCallHolder
import com.valsavo.android.voip.callmanager.trigger.CallBackgroundTrigger
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import timber.log.Timber

/**
 * The user answers the active call, from its notification or from the call screen.
 */
class AcceptCallTrigger(private val from: AcceptFrom) : CallBackgroundTrigger<SipCall>(TAG) {

    override suspend operator fun invoke(callHolder: MainCallHolder<SipCall>.CallHolder) {
        Timber.d("Accept active call from: $from")
        // Throws with no active call or one already accepted, so a second accept of the same call
        // does not answer it again.
        callHolder.chainActive().accept()
        // Answers the SIP call when the engine already has one; otherwise this returns silently.
        Baresip.answerIncoming()
    }

    companion object {
        private const val TAG = "AcceptCallTrigger"

        enum class AcceptFrom {
            NOTIFICATION,
            CALL_SCREEN
        }
    }
}
