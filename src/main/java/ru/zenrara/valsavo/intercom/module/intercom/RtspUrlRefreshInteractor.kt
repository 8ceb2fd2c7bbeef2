/*
 * Fetches a fresh RTSP stream URL for an intercom from one of two backends, chosen by a provider
 * string, and runs the network calls on the IO dispatcher. The IOT branch searches the relays of
 * every intercom the API returns. The DA branch fetches one intercom by id and passes it to
 * Intercom's companion getRtspUrl.
 */
package ru.zenrara.valsavo.intercom.module.intercom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenrara.valsavo.intercom.module.api.da.DaApi
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.IotIntercomApi
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom.Companion.getRtspUrl
import timber.log.Timber

class RtspUrlRefreshInteractor(
    private val iotIntercomApi: IotIntercomApi,
    private val daApi: DaApi
) {
    /**
     * Refresh RTSP URL for intercom
     * @param intercomId id of the intercom
     * @param provider either "DA" or "IOT"
     * @return new RTSP URL or null
     */
    suspend fun getRefreshedRtspUrl(intercomId: Int, provider: String): String? =
        withContext(Dispatchers.IO) {
            // The provider match is exact and case-sensitive, so "iot" or any other value returns
            // null without making a network call.
            return@withContext when (provider) {
                "IOT" -> {
                    // intercomId is compared with relay ids, not intercom ids; the first matching
                    // relay wins, and null is returned if none matches.
                    iotIntercomApi.getIntercomsCoroutine()
                        .flatMap { it.relays }
                        .firstOrNull { it.id == intercomId }
                        ?.rtspUrl
                        .also {
                            if(it != null) Timber.d("[IOT] Refreshed RTSP link: $it") else Timber.d("[IOT] Refreshed RTSP link null")
                        }
                }

                "DA" -> {
                    getRtspUrl(daApi.getIntercom(intercomId)).also {
                        if(it != null) Timber.d("[DA] Refreshed RTSP link: $it") else Timber.d("[DA] Refreshed RTSP link null")
                    }
                }

                else -> null
            }
        }
}
