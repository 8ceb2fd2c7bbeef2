/*
 * Rewrites only the host of outgoing requests, keeping scheme, path and query. It does so when the
 * host is one of the known DA or IoT hosts but differs from the host configured in apiDaUrl or
 * apiIotUrl. Requests to any other host, or already on the configured host, pass through
 * unchanged.
 */
package ru.zenrara.valsavo.intercom.module.api.da

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import ru.zenrara.valsavo.intercom.apiDaUrl
import ru.zenrara.valsavo.intercom.apiIotUrl
import timber.log.Timber

// Redirects requests for the known API hosts to the hosts chosen in the dev options.
class BaseUrlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url.toUrl().host

        return when {
            isDaHost(host) && cleanHost(apiDaUrl) != host -> {
                Timber.i("Base response host: $host")
                val newRequest = createNewHostRequest(request, cleanHost(apiDaUrl))
                Timber.i("New response host: ${newRequest.url.host}")
                return chain.proceed(newRequest)
            }
            isIotHost(host) && cleanHost(apiIotUrl) != host -> {
                Timber.i("Base response host: $host")
                val newRequest = createNewHostRequest(request, cleanHost(apiIotUrl))
                Timber.i("New response host: ${newRequest.url.host}")
                chain.proceed(newRequest)
            }
            else -> {
                chain.proceed(request)
            }
        }
    }

    private fun createNewHostRequest(request: Request, host: String): Request {
        val url = request.url.newBuilder()
            .host(host)
            .build()

        return request.newBuilder().url(url).build()
    }

    private fun cleanHost(url: String): String {
        return url.replace("https://", "").replace("http://", "").replace("/", "")
    }

    /**
     * True when host is a substring of either literal, so a host of "iot.example" matches.
     */
    private fun isIotHost(host: String): Boolean =
        "https://iot-test.example".contains(host) || "https://iot.example".contains(host)

    private fun isDaHost(host: String): Boolean =
        "https://da-test.example".contains(host) || "https://da.example".contains(host)
}
