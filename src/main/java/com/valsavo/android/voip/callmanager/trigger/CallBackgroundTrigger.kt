/*
 * Subclass of CallTrigger that adds nothing and only passes the name through.
 */
package com.valsavo.android.voip.callmanager.trigger

import com.valsavo.android.voip.callmanager.Call

abstract class CallBackgroundTrigger<CALL : Call>(name: String) : CallTrigger<CALL>(name)
