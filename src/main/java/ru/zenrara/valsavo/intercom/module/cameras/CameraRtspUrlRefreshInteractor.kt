/*
 * Fetches one camera by id again and returns its RTSP URL, or null if the request fails or the
 * camera is absent.
 */
package ru.zenrara.valsavo.intercom.module.cameras

import ru.zenrara.valsavo.intercom.module.cameras.api.IotCamerasApi

class CameraRtspUrlRefreshInteractor(private val iotCamerasApi: IotCamerasApi) {

    suspend fun getRefreshedLink(id: Int): String? =
        runCatching { iotCamerasApi.getCamera(id)?.rtspUrl }.getOrNull()
}
