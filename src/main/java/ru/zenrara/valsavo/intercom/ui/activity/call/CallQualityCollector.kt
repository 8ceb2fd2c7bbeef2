/*
 * Maps every upstream CallQuality to the matching CallPresenter.CallQualityActivity case and
 * forwards it downstream, emitting once per input value.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import com.valsavo.android.voip.baresip.callquality.CallQuality

import kotlinx.coroutines.flow.FlowCollector

class CallQualityCollector<T>(
    private val downstream: FlowCollector<CallPresenter.CallQualityActivity>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // T is cast unchecked to CallQuality, so any other value type throws ClassCastException
        // here; Unknown is matched by equality, the other cases by type.
        val result: CallPresenter.CallQualityActivity = when (value as CallQuality) {
            is CallQuality.Excellent -> CallPresenter.CallQualityActivity.Excellent
            is CallQuality.Good -> CallPresenter.CallQualityActivity.Good
            is CallQuality.Moderate -> CallPresenter.CallQualityActivity.Moderate
            is CallQuality.Poor -> CallPresenter.CallQualityActivity.Poor
            CallQuality.Unknown -> CallPresenter.CallQualityActivity.Unknown
        }

        downstream.emit(result)
    }
}
