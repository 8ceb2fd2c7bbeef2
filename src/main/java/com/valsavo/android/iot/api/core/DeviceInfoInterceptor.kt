package com.valsavo.android.iot.api.core

import okhttp3.Interceptor
import okhttp3.Response

// Interceptor class to add device information headers in request to server
class DeviceInfoInterceptor(private val appName: String? = null,
                            private val appVersion: String? = null,
                            private val deviceUuid: String? = null,
                            private val deviceOs: String? = null) : Interceptor {

    /**
     * Adds a header for each device information value that is set and lets the request continue.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        // Null values add no header. addHeader appends, so a header of the same name already on
        // the request is kept alongside this one.
        appName?.let { requestBuilder.addHeader(HEADER_APP_NAME, it) }
        appVersion?.let { requestBuilder.addHeader(HEADER_APP_VERSION, it) }
        deviceUuid?.let { requestBuilder.addHeader(HEADER_DEVICE_UUID, it) }
        deviceOs?.let { requestBuilder.addHeader(HEADER_DEVICE_OS, it) }

        return chain.proceed(requestBuilder.build())
    }

    companion object {
        const val HEADER_APP_NAME = "Device-Client-App"
        const val HEADER_APP_VERSION = "Device-Client-Version"
        const val HEADER_DEVICE_UUID = "Device-Client-UID"
        const val HEADER_DEVICE_OS = "Device-Client-OS"
    }
}
