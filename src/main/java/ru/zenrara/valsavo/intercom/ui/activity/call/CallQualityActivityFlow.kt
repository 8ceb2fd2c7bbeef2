/*
 * Adapts a flow of baresip CallQuality values into CallPresenter.CallQualityActivity values; each
 * collect subscribes to the source again through a fresh CallQualityCollector.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import com.valsavo.android.voip.baresip.callquality.CallQuality

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CallQualityActivityFlow(
    private val source: Flow<CallQuality>
) : Flow<CallPresenter.CallQualityActivity> {
    override suspend fun collect(collector: FlowCollector<CallPresenter.CallQualityActivity>) {
        source.collect(CallQualityCollector<CallQuality>(collector))
    }
}
