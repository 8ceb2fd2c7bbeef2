/*
 * Binds headset button handling to calls: each start hands that call to HeadsetButtonRepository,
 * and any stop disables the buttons.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.callback

import com.valsavo.android.voip.callmanager.CallState
import com.valsavo.android.voip.callmanager.EmptyCallCallback
import com.valsavo.android.voip.callmanager.MainCallHolder
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.module.headset.HeadsetButtonRepository

class HeadsetButtonsCallback : EmptyCallCallback<SipCall>() {

    override fun onStarted(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        HeadsetButtonRepository.initHeadsetButtons(call)
    }

    override fun onStopped(
        call: SipCall,
        state: CallState,
        callHolder: MainCallHolder<SipCall>.CallHolder
    ) {
        // There is no active-call check and no call is passed, so stopping any call disables the
        // buttons, even a call other than the one they were set up for.
        HeadsetButtonRepository.disableButtons()
    }
}
