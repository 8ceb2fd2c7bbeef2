/*
 * Turns an incoming-call push into a SipCall and decides what the call holder does with it. DA and
 * IOT pushes fill the same fields and differ only in provider label, intercom mode and the
 * usePikSip flag. A call whose session is already cached is dropped before it is added. Otherwise
 * the call is added and then handled in one of three ways. If it repeats the active call's
 * session, it is removed again. If another call is active, it is chained as missed and ended.
 * Otherwise it becomes active and goes to sipCheck, which registers a Baresip account and starts
 * it.
 */
package ru.zenrara.valsavo.intercom.module.callmanager.trigger

import com.valsavo.android.voip.baresip.Baresip
import com.valsavo.android.voip.callmanager.MainCallHolder
import com.valsavo.android.voip.callmanager.trigger.CallBackgroundTrigger
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionInteractor
import ru.zenrara.valsavo.intercom.module.preview.IntercomPreviewRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.IpUtils
import ru.zenrara.valsavo.intercom.utils.PushManager
import timber.log.Timber

class PushCallStartTrigger(private val push: PushManager.FirebasePush.IncomingCallPush) :
        CallBackgroundTrigger<SipCall>(TAG) {

    private val sipSessionInteractor: SipSessionInteractor by Di.inject<SipSessionInteractor>()

    override suspend operator fun invoke(callHolder: MainCallHolder<SipCall>.CallHolder) {
        // A DA push sets usePikSip to true. An IOT push sets it only when its provider is
        // "iot_pik". The notification preview photo is loaded while the call is built.
        val call = when (push) {
            is PushManager.FirebasePush.IncomingCallPush.DaIncomingCallPush ->
                    SipCall(
                            sessionId = push.sessionId,
                            proxy = IpUtils.getIpFromAddress(push.sessionProxy),
                            callId = push.sessionNumber,
                            intercomId = push.intercomId,
                            intercomName = push.intercomName,
                            timestamp = push.sessionStartedAt,
                            intercomMode = push.intercomMode,
                            photo = IntercomPreviewRepository.loadNotificationPreview(push.intercomPreview),
                            provider = "DA",
                            usePikSip = true,
                    )
            is PushManager.FirebasePush.IncomingCallPush.IotIncomingCallPush ->
                    SipCall(
                            sessionId = push.sessionId,
                            proxy = IpUtils.getIpFromAddress(push.sessionProxy),
                            callId = push.sessionNumber,
                            intercomId = push.intercomId,
                            intercomName = push.intercomName,
                            timestamp = push.sessionStartedAt,
                            intercomMode = null,
                            photo = IntercomPreviewRepository.loadNotificationPreview(push.intercomPreview),
                            provider = "IOT",
                            usePikSip = push.provider == "iot_pik",
                    )
        }
        with(call) {
            val session = sipSessionInteractor.getSession(
                    sessionId = sessionId,
                    provider = provider
            )
            // Returning here skips callHolder.add, so a cached session leaves the holder
            // unchanged.
            if (session != null) {
                Timber.d("[Cached session] Duplicate call with session id: ${call.sessionId}")
                return
            }
            callHolder.add(this)
        }

        (callHolder.activeCall as? SipCall)?.let { activeCall ->
            if (call.sessionId == activeCall.sessionId) {
                Timber.d("[Active call] Duplicate call with session id: ${activeCall.sessionId}")
                // The duplicate was already added above, so it has to be removed again.
                callHolder.remove(call)
                return
            }
            // A call for a different session arriving while one is active is recorded as missed
            // and ended, and the active call keeps running.
            callHolder.chain(call).miss().end().remove()
            return
        }

        // The call is made active first because sipCheck ends or starts the call through
        // chainActive.
        callHolder.chain(call).active()
        sipCheck(call, callHolder)
    }

    companion object {
        private const val TAG = "PushCallStartTrigger"
    }
}

/**
 * Adds the SIP account the call comes through, then starts the active call. Shared by the triggers
 * that make a call active (PushCallStartTrigger, AppStartTrigger).
 */
internal fun sipCheck(call: SipCall, callHolder: MainCallHolder<SipCall>.CallHolder) {
    // Each account is null if its customer device or any field along the chain is null.
    val daSipAccount = (UserRepository.daCustomerDevice)?.sip_account
    val iotSipAccount = (UserRepository.iotCustomerDevice)?.sipAccount?.settings
    when {
        // With no account of either kind, the active call is ended and removed, and start is never
        // reached.
        daSipAccount == null && iotSipAccount == null -> {
            Timber.e("Filed to start call sip null")
            callHolder.chainActive().end().remove()
            return
        }
        // The DA account serves DA calls and any call with usePikSip. For example, an IOT push
        // whose provider is "iot_pik" is registered here with the DA credentials.
        daSipAccount?.ex_user != null &&
                daSipAccount.password != null &&
                (call.provider == "DA" || call.usePikSip) -> {
            with(daSipAccount) {
                // The proxy is the IP taken from the session's proxy, and the password is kept
                // out of the log.
                Baresip.addAccount(ex_user.toString(), daSipAccount.password, call.proxy)
                Timber.d(
                        "[DA] Added baresip account:\n" +
                                " User: $ex_user\n" +
                                "Password: ***\n" +
                                "Proxy: ${call.proxy}"
                )
            }
        }
        // The IOT account is used only for IOT calls that do not use PIK SIP, so there is no
        // overlap with the DA branch.
        iotSipAccount?.exUser != null &&
                iotSipAccount.password != null &&
                call.provider == "IOT" &&
                !call.usePikSip -> {
            with(iotSipAccount) {
                Baresip.addAccount(exUser.toString(), iotSipAccount.password, call.proxy)
                Timber.d(
                        "[IOT] Added baresip account:\n" +
                                "User: $exUser\n" +
                                "Password: ***\n" +
                                "Proxy: ${call.proxy}"
                )
            }
        }
    }
    // This runs whenever at least one account exists, even if no branch matched. For example, a DA
    // call with only an IOT account still reaches start without any account having been added.
    callHolder.chainActive().start()
}
