/*
 * Finds the intercom call that is currently active by asking two backends, one tagged "IOT" and
 * one tagged "DA", and sends hangup and pickup to the backend named by a call's provider tag.
 * getActiveCall asks IOT first and falls back to DA. It builds a SipCall from each response and
 * drops it if SipSessionInteractor's cached session for that id is marked ended. All network work
 * runs on Dispatchers.IO, and API exceptions are only logged, so callers see null or nothing
 * rather than an error.
 */
package ru.zenrara.valsavo.intercom.module.call_session

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.zenrara.valsavo.intercom.module.call_session.api.da.DaCallSessionApi
import ru.zenrara.valsavo.intercom.module.call_session.api.iot.IotCallSessionApi
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionInteractor
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.IpUtils

import timber.log.Timber

/**
 * Holds no state of its own; all data comes from the three injected collaborators on each call.
 */
class CallSessionInteractor(
    private val daCallSessionApi: DaCallSessionApi,
    private val iotCallSessionApi: IotCallSessionApi,
    private val sipSessionInteractor: SipSessionInteractor
) {

    /**
     * A DA call is only looked up when IOT yields no call or an ended one. For example, if IOT
     * returns a session whose cached entry has isEnded true, control falls through to the DA
     * request.
     */
    suspend fun getActiveCall(): SipCall? {
        return withContext(Dispatchers.IO) {

            val activeCallIot = iotCall()

            // A call whose cached session has already ended is treated as not active
            if (activeCallIot != null) {
                // The cache is queried by session id plus provider tag. A null result, meaning
                // nothing is cached, counts as still active.
                val session = sipSessionInteractor.getSession(activeCallIot.sessionId, "IOT")
                if (session == null || !session.isEnded) {
                    return@withContext activeCallIot
                }
            }
            Timber.d("[IOT] Active call not found")

            val activeCallDa = daCall()
            if (activeCallDa == null) {
                Timber.d("[DA] Active call not found")
                return@withContext null
            }

            // The DA call gets the same ended-session check as the IOT call, under the "DA" tag.
            val session = sipSessionInteractor.getSession(activeCallDa.sessionId, "DA")
            if (session == null || !session.isEnded) {
                return@withContext activeCallDa
            }
            Timber.d("[DA] Active call not found")
            return@withContext null
        }
    }

    /**
     * DA calls are hung up by their SIP callId, IOT calls by their sessionId. A provider other
     * than exactly "DA" or "IOT" makes this a no-op.
     */
    suspend fun hangup(call: SipCall) {
        return withContext(Dispatchers.IO) {
            if (call.provider == "DA") {
                try {
                    val response = daCallSessionApi.hangup(callId = call.callId)
                    // Only HTTP 200 counts as success. A null response or another 2xx code such as
                    // 204 is logged as an error, and neither case throws.
                    if (response?.code() == 200) {
                        Timber.d("[DA] Hangup ${call.provider}-${call.sessionId} success")
                    } else {
                        Timber.d("[DA] Error hangup ${call.provider}-${call.sessionId}")
                    }
                } catch (e: Exception) {
                    Timber.w("[DA] Error hangup ${call.provider}-${call.sessionId}")
                }
            } else if (call.provider == "IOT") {
                try {
                    val response = iotCallSessionApi.hangup(call.sessionId)
                    if (response?.code() == 200) {
                        Timber.d("[IOT] Hangup ${call.provider}-${call.sessionId} success")
                    } else {
                        Timber.d("[IOT] Error hangup ${call.provider}-${call.sessionId}")
                    }
                } catch (e: Exception) {
                    Timber.w("[IOT] Error hangup ${call.provider}-${call.sessionId}")
                }
            }
        }
    }

    /**
     * DA pickup also sends UserRepository.currentDeviceId. DA accepts any successful response,
     * while IOT below requires exactly 200.
     */
    suspend fun pickup(call: SipCall) {
        return withContext(Dispatchers.IO) {
            if (call.provider == "DA") {
                try {
                    val response = daCallSessionApi.pickup(call.sessionId, UserRepository.currentDeviceId)
                    if (response?.isSuccessful() == true) {
                        Timber.d("[DA] Pickup ${call.provider}-${call.sessionId} success")
                    } else {
                        Timber.d("[DA] Error pickup ${call.provider}-${call.sessionId}")
                    }
                } catch (e: Exception) {
                    Timber.e("[DA] Error pickup ${call.provider}-${call.sessionId}")
                }
            } else if (call.provider == "IOT") {
                try {
                    val response = iotCallSessionApi.pickup(call.sessionId)
                    if (response?.code() == 200) {
                        Timber.d("[IOT] Pickup ${call.provider}-${call.sessionId} success")
                    } else {
                        Timber.d("[IOT] Error pickup ${call.provider}-${call.sessionId}")
                    }
                } catch (e: Exception) {
                    Timber.w("[IOT] Error pickup ${call.provider}-${call.sessionId}")
                }
            }
        }
    }

    /**
     * Builds the DA call only when all seven response fields are non-null; any missing field
     * yields null, which getActiveCall treats as no DA call. Only mode is passed through
     * unchecked.
     */
    private suspend fun daCall(): SipCall? {
        return withContext(Dispatchers.IO) {
            try {
                val response = daCallSessionApi.activeSession()

                val activeCallId = response.id
                val activeSipCallId = response.callId
                val activeIntercomId = response.intercomId
                val activeProxy = response.proxy
                val activeIntercomName = response.intercomName
                val duration = response.callDuration
                val activeNotifiedAt = response.notifiedAt
                if (activeCallId == null
                    || activeSipCallId == null
                    || activeIntercomId == null
                    || activeProxy == null
                    || activeIntercomName == null
                    || duration == null
                    || activeNotifiedAt == null
                )
                    return@withContext null

                // Both providers store the proxy as returned by IpUtils.getIpFromAddress rather
                // than the raw address from the response.
                val ipAddress = IpUtils.getIpFromAddress(activeProxy)

                // Every DA call is marked usePikSip true, and its timestamp comes from notifiedAt.
                SipCall(
                    sessionId = activeCallId,
                    proxy = ipAddress,
                    callId = activeSipCallId,
                    intercomId = activeIntercomId,
                    intercomName = activeIntercomName,
                    timestamp = activeNotifiedAt,
                    provider = "DA",
                    usePikSip = true,
                    intercomMode = response.mode
                )
            } catch (e: Exception) {
                // Any failure in the request or the mapping is logged and turned into null, so a
                // DA error never masks a result or aborts getActiveCall.
                Timber.w(e)
                null
            }
        }
    }

    /**
     * Unlike the DA response, this response may itself be null. The call needs an id, an
     * identifier, at least one target relay, notifiedAt and a proxy, or null is returned.
     */
    private suspend fun iotCall(): SipCall? {
        return withContext(Dispatchers.IO) {
            try {
                val response = iotCallSessionApi.activeSession()

                val activeCallId = response?.id ?: return@withContext null
                val activeIdentifier = response.identifier ?: return@withContext null
                val activeTargetRelays = response.targetRelays
                if (activeTargetRelays.isNullOrEmpty()) return@withContext null

                val activeNotifiedAt = response.notifiedAt
                if (activeNotifiedAt == null) return@withContext null

                val activeProxy = response.proxy
                if (activeProxy == null) return@withContext null

                val ipAddress = IpUtils.getIpFromAddress(activeProxy)

                // Only the first relay is used; the isNullOrEmpty check above guarantees index 0
                // exists. With relays [A, B], intercomId is A.id and intercomName is A.name, and B
                // is ignored.
                val relayId = activeTargetRelays[0].id
                val relayName = activeTargetRelays[0].name

                // usePikSip is true only when the provider is exactly "iot_pik".
                SipCall(
                    sessionId = activeCallId,
                    proxy = ipAddress,
                    callId = activeIdentifier,
                    intercomId = relayId,
                    intercomName = relayName,
                    timestamp = activeNotifiedAt,
                    provider = "IOT",
                    usePikSip = response.provider == "iot_pik"
                )

            } catch (e: Exception) {
                // Errors are swallowed the same way as on the DA path, so getActiveCall then moves
                // on to the DA backend.
                Timber.w(e)
                null
            }
        }
    }
}
