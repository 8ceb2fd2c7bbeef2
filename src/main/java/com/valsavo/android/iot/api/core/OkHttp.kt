/*
 * Builds the client with ten-minute timeouts and adds interceptors in order: host rewrite, device
 * headers, then the configured extras.
 */
package com.valsavo.android.iot.api.core

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

fun getDefaultOkHttpClient(): OkHttpClient =
    OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.MINUTES)
        .readTimeout(10, TimeUnit.MINUTES)
        .writeTimeout(10, TimeUnit.MINUTES)
        .addInterceptor(BaseUrlInterceptor())
        .apply {
            // The config is read only at build time. With none, only the host rewrite runs. No OS
            // value is passed, so that header is never sent.
            IOTApi.config?.let { config ->
                addInterceptor(
                    DeviceInfoInterceptor(
                        config.appName,
                        config.appVersion,
                        config.deviceUuid,
                    ),
                )
                config.interceptors.forEach {
                    addInterceptor(it)
                }
            }
        }
        .build()
