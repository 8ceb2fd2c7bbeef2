/*
 * Keeps MainActivity's return-to-call view in step with calls: it is shown when a call from the
 * AppStartTrigger holder starts and removed when any call stops.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.callback

import com.valsavo.android.voip.callmanager.CallState
import com.valsavo.android.voip.callmanager.EmptyCallCallback
import com.valsavo.android.voip.callmanager.MainCallHolder
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity

class ReturnToCallCallback(val activity: MainActivity) : EmptyCallCallback<SipCall>() {

    override fun onStarted(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        // Calls from other holders start without the view; AppStartTrigger is also the holder for
        // which NotificationCallback posts no notification.
        if (callHolder.name == "AppStartTrigger") activity.showReturnToCallView()
    }

    override fun onStopped(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        // There is no holder check, so stopping a call from any holder removes the view, even one
        // that never showed it.
        activity.removeReturnToCallView()
    }
}
