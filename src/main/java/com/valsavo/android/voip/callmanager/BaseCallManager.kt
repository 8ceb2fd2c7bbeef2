/*
 * Runs call triggers in the background on a dispatcher chosen by the trigger's kind, and passes
 * lifecycle callback registration and active-call queries to one private MainCallHolder. A call to
 * trigger returns at once. The trigger runs later in a GlobalScope coroutine, so its effects may
 * not be visible on return. Every setter returns the manager so calls can be chained.
 */
package com.valsavo.android.voip.callmanager

import com.valsavo.android.voip.callmanager.log.CallManagerLogger
import com.valsavo.android.voip.callmanager.trigger.CallBackgroundTrigger
import com.valsavo.android.voip.callmanager.trigger.CallMainThreadTrigger
import com.valsavo.android.voip.callmanager.trigger.CallTrigger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("EXPERIMENTAL_API_USAGE")
open class BaseCallManager<CALL : Call> {
    private val holder = MainCallHolder<CALL>()
    /**
     * A null logger turns off logging. Success and failure of triggers are then not reported
     * anywhere.
     */
    internal var logger: CallManagerLogger? = null

    /**
     * CallMainThreadTrigger runs on Main and CallBackgroundTrigger on IO. A trigger that
     * implements both runs on Main, because that branch is checked first. Any other trigger throws
     * IllegalArgumentException inside the launched coroutine, not to the caller, and outside the
     * try below.
     */
    fun trigger(trigger: CallTrigger<CALL>): BaseCallManager<CALL> {
        GlobalScope.launch {
            val dispatcher: CoroutineDispatcher =
                when (trigger) {
                    is CallMainThreadTrigger -> Dispatchers.Main
                    is CallBackgroundTrigger -> Dispatchers.IO
                    else -> throw IllegalArgumentException("Trigger must implements CallMainThreadTrigger or CallBackgroundTrigger")
                }

            withContext(dispatcher) {
                // An exception from the trigger is caught and logged at ERROR, not rethrown. It
                // never reaches the caller or the coroutine.
                try {
                    trigger.invoke(holder.forTrigger(trigger))
                    logger?.log("Success trigger ${trigger.name} on dispatcher $dispatcher", CallManagerLogger.Companion.Level.INFO)
                } catch (e: Exception) {
                    logger?.log(
                            "Error trigger ${trigger.name} on dispatcher $dispatcher",
                            CallManagerLogger.Companion.Level.ERROR,
                            null,
                            e
                    )
                }
            }
        }
        return this
    }

    fun addLifecycleCallback(callback: CallLifecycleCallback<CALL>): BaseCallManager<CALL> {
        holder.addCallback(callback)
        return this
    }

    fun removeLifecycleCallback(callback: CallLifecycleCallback<CALL>): BaseCallManager<CALL> {
        holder.removeCallback(callback)
        return this
    }

    fun setLogger(logger: CallManagerLogger?): BaseCallManager<CALL> {
        this.logger = logger
        return this
    }

    /**
     * Both getters read the holder at call time, so triggers still queued are not reflected yet.
     */
    val activeCall: CALL?
        get() = holder.activeCall

    val activeCallState: CallState?
        get() = holder.activeCallState
}
