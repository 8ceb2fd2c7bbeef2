/*
 * Logs the throwable at error level under the "[Call]" Timber tag and emits no fallback state
 * downstream.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import com.valsavo.android.voip.callmanager.CallState

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal suspend inline fun logCallStateError(
    collector: FlowCollector<CallState>,
    e: Throwable
) {
    Timber.tag("[Call]").e(e)
}
