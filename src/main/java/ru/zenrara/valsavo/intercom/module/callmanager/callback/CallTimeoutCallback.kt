/*
 * Reports ringing and completion to MissingCallRepository: every started call counts as ringing,
 * but completion is reported only when the holder's active call ends.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.callback

import com.valsavo.android.voip.callmanager.CallState
import com.valsavo.android.voip.callmanager.EmptyCallCallback
import com.valsavo.android.voip.callmanager.MainCallHolder
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.repositories.MissingCallRepository

class CallTimeoutCallback : EmptyCallCallback<SipCall>() {

    override fun onStarted(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        MissingCallRepository.callRinging()
    }

    override fun onEnded(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        // Ending a call that is not the holder's active call returns early, so allCallsProcessed
        // is never reached for it.
        if (call != callHolder.activeCall) return
        MissingCallRepository.allCallsProcessed()
    }
}
