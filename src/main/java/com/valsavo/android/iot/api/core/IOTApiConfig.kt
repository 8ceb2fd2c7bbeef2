/*
 * Holds the base URL, client credentials, optional device details and extra interceptors used to
 * build the HTTP client. addInterceptor skips an equal interceptor and returns this, so calls can
 * chain.
 */
package com.valsavo.android.iot.api.core

import okhttp3.Interceptor

class IOTApiConfig(
    val baseUrl: String,
    val clientId: String,
    val clientSecret: String,
    val appName: String? = null,
    val appVersion: String? = null,
    val deviceUuid: String? = null,
) {
    val interceptors = mutableListOf<Interceptor>()

    fun addInterceptor(interceptor: Interceptor): IOTApiConfig {
        if (!interceptors.contains(interceptor)) {
            interceptors += interceptor
        }
        return this
    }
}
