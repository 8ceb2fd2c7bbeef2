/*
 * Forwards call events to CallSessionInteractor: accepting a call triggers pickup, and stopping an
 * accepted active call triggers hangup. Each request runs in a coroutine on applicationScope, so
 * the callback returns without waiting for the interactor.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.callback

import com.valsavo.android.voip.callmanager.CallState
import com.valsavo.android.voip.callmanager.EmptyCallCallback
import com.valsavo.android.voip.callmanager.MainCallHolder
import kotlinx.coroutines.launch
import ru.zenrara.valsavo.intercom.module.call_session.CallSessionInteractor
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.utils.applicationScope

class ApiCallback(
    private val callSessionInteractor: CallSessionInteractor
) : EmptyCallCallback<SipCall>() {

    override fun onAccepted(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        // The launch is not awaited, so pickup may still be running when later callbacks for the
        // same call fire.
        applicationScope.launch {
            callSessionInteractor.pickup(call)
        }
    }

    override fun onStopped(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        // Hangup is sent only for the holder's active call and only if its state is accepted. A
        // call stopped before acceptance, or any other call, reports nothing.
        if (call != callHolder.activeCall || !state.isAccepted) return
        applicationScope.launch {
            callSessionInteractor.hangup(call)
        }
    }

}
