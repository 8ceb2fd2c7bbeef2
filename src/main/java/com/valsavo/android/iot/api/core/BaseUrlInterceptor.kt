/*
 * Sends each request to the host of the base URL stored in IOTApi. The stored URL is cut down to a
 * bare host and compared with the request's host. Only on a mismatch does a copy go on with just
 * the host replaced.
 */
package com.valsavo.android.iot.api.core

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class BaseUrlInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The URL is read from preferences on every request, so a new base URL saved by
        // setConfiguration applies without rebuilding the client.
        return if (cleanHost(IOTApi.getBaseUrl()) != request.url.host) {
            chain.proceed(createNewHostRequest(request, cleanHost(IOTApi.getBaseUrl())))
        } else {
            chain.proceed(request)
        }
    }

    private fun createNewHostRequest(request: Request, host: String): Request {
        val newUrl = request.url.newBuilder()
            .host(host)
            .build()

        return request.newBuilder()
            .url(newUrl)
            .build()
    }

    private fun cleanHost(url: String): String {
        return url
            .replace("https://", "")
            .replace("http://", "")
            .replace("/", "")
    }
}
