package ru.zenrara.valsavo.intercom.ui.activity.call

import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository

/**
 * Unlocks the intercom for the call.
 *
 * If SipCall provider is "DA" then fetch the Intercom and pass checkpoint relay index,
 * falling back to intercomMode if the intercom can't be loaded.
 * Otherwise pass intercomMode property as usual
 */
internal suspend fun CallPresenter.unlockIntercom(call: SipCall) {
    if (call.provider != "DA") {
        intercomInteractor.unlock(call.provider, call.intercomId, call.intercomMode)
        return
    }

    val result = runCatching {
        // blockingGet blocks the current thread until the lookup ends; any error it throws is
        // captured by runCatching.
        IntercomRepository.getIntercomByIntercomId(call.intercomId).blockingGet()
    }

    if (result.isSuccess) {
        val intercom = result.getOrThrow()
        // The relay index travels in the mode argument as its decimal string.
        intercomInteractor.unlock(call.provider, call.intercomId, intercom.checkPointRelayIndex.toString())
    } else {
        // On any lookup failure the unlock is still attempted, with the call's own mode.
        intercomInteractor.unlock(call.provider, call.intercomId, call.intercomMode)
    }
}
