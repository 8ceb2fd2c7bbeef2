/*
 * Keeps a missed-call counter in private shared preferences and runs a single ringing timeout.
 * callRinging cancels any pending timer and starts a new one that, when it fires, logs the event
 * and ends the call through CallManager. allCallsProcessed cancels the timer without ending
 * anything.
 */
package ru.zenrara.valsavo.intercom.repositories

import android.content.Context
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.module.analytics.CallLifecycleRepository
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.EndCallAfterTimeoutTrigger

object MissingCallRepository {

    private val PREFS_MISSED_CALLS_COUNT = "prefs_missed_calls"
    /**
     * Timeout in seconds that callRinging waits before ending the call.
     */
    private val MAX_CALL_DURATION = 110L
    private val missedPreferences = App.mContext.getSharedPreferences(PREFS_MISSED_CALLS_COUNT, Context.MODE_PRIVATE)

    /**
     * Holds the pending timeout; clear() disposes it while keeping the container usable for the
     * next timer.
     */
    private var disposablePushTimer: CompositeDisposable = CompositeDisposable()

    fun getMissedCallsCount(): Int = missedPreferences.getInt(PREFS_MISSED_CALLS_COUNT, 0)

    fun setMissedCallsCount(count: Int) = missedPreferences.edit().putInt(PREFS_MISSED_CALLS_COUNT, count).apply()

    fun callRinging() {
        // Cancelling first makes a repeated ringing event restart the countdown instead of
        // stacking a second timer.
        allCallsProcessed()
        Single.timer(MAX_CALL_DURATION, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    CallLifecycleRepository.log("Cancel call after 2 min ringing", "MissingCallRepository::callRinging")
                    // Runs on the main thread because of observeOn, and only if allCallsProcessed
                    // was not called within the timeout.
                    CallManager.instance().trigger(EndCallAfterTimeoutTrigger())
                }, {})
                .addTo(disposablePushTimer)
    }

    fun clearMissedCalls() = setMissedCallsCount(0)

    fun allCallsProcessed() {
        disposablePushTimer.clear()
    }
}
