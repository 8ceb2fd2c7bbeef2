package com.valsavo.android.voip.callmanager.trigger

import com.valsavo.android.voip.callmanager.Call
import com.valsavo.android.voip.callmanager.MainCallHolder

/**
 * Something that happened to a call (a push, a tap, a timeout). BaseCallManager runs it on the
 * dispatcher its kind asks for and hands it a holder that changes the calls' states.
 */
abstract class CallTrigger<CALL : Call>(val name: String) {
    abstract suspend operator fun invoke(callHolder: MainCallHolder<CALL>.CallHolder)
}
