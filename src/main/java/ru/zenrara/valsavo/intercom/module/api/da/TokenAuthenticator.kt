/*
 * OkHttp authenticator that retries a rejected request once with the access token held in
 * UserRepository. If the error body reports request_not_authenticated, it refreshes that token
 * first. The refresh runs in getRefreshedTokens, which AuthInterceptor also calls. That method
 * sends a blocking PATCH to the token endpoint and stores new tokens from the response headers. It
 * logs the user out when the server rejects the refresh token or answers 401.
 */
package ru.zenrara.valsavo.intercom.module.api.da

import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.apiDaUrl
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.getDeviceUID
import timber.log.Timber

class TokenAuthenticator : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // Each call is retried once at most, so a rejected token is not resent again and again.
        if (response.priorResponse != null) return null
        // Reading the body consumes it; here it is used only to look for the error code.
        val errorResponse = response.body?.string()

        return if (errorResponse?.contains(CODE_REQUEST_NOT_AUTHENTICATED) == true) {
            val tokensRefreshCompleted = synchronized(Companion) {
                // Another call may already have refreshed the token this request was sent with.
                if (response.request.header(HEADER_AUTHORIZATION) != UserRepository.accessToken) {
                    true
                } else {
                    // This runs inside the lock, so concurrent 401s wait and then take the branch
                    // above once the first has stored a new token. getRefreshedTokens returns only
                    // true or null, and null ends authentication through the elvis below.
                    getRefreshedTokens()
                }
            } ?: return null
            response.request.newBuilder()
                .header(
                    HEADER_AUTHORIZATION,
                    UserRepository.accessToken
                )
                .build()
        } else {
            // Any other error body still gets one retry with the stored access token, without a
            // refresh.
            response.request.newBuilder()
                .header(
                    HEADER_AUTHORIZATION,
                    UserRepository.accessToken
                )
                .build()
        }
    }

    companion object {
        const val HEADER_API_VERSION = "API-VERSION"
        const val HEADER_AUTHORIZATION = "Authorization"
        const val HEADER_REFRESH_TOKEN = "refresh-token"

        private const val CODE_WRONG_REFRESH_TOKEN = "wrong_refresh_token"
        private const val CODE_REQUEST_NOT_AUTHENTICATED = "request_not_authenticated"
        private const val CODE_UNAUTHORIZED = 401

        fun getRefreshedTokens(): Boolean? {
            // Builds a separate Retrofit on a bare OkHttpClient each time. The refresh request
            // therefore carries none of the app's interceptors or this authenticator, and goes
            // straight to apiDaUrl.
            val daService = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(apiDaUrl)
                .client(OkHttpClient.Builder().build())
                .build()
                .create(AuthApi::class.java)

            // execute() blocks the calling thread, so the interceptor and the authenticator have
            // the new tokens before they rebuild the request.
            val response = daService.getBlockingRefreshTokens(
                getDeviceUID(),
                UserRepository.refreshToken
            ).execute()

            val errorResponse = response.errorBody()?.string()

            // A wrong_refresh_token error logs the user out via UserRepository.onLogOut and yields
            // null, so callers give up on the request.
            return if (errorResponse?.contains(CODE_WRONG_REFRESH_TOKEN) == true) {
                UserRepository.onLogOut(App.mContext)
                Timber.e(
                    Throwable(
                        "Logout occurred during token refreshing. " +
                            "Reason: server return message $errorResponse"
                    )
                )
                null
            } else if (response.isSuccessful) {
                saveTokensFromResponse(response)
                true
            } else {
                Timber.e(
                    Throwable(
                        "Error getting refresh token with code " +
                            "${response.code()} and message ${response.message()}"
                    )
                )
                // Other failures also yield null; only a 401 also logs the user out.
                if (response.code() == CODE_UNAUTHORIZED) {
                    UserRepository.onLogOut(App.mContext)
                    Timber.e(
                        Throwable(
                            "Logout occurred during refresh token update due to " +
                                "${response.code()} code"
                        )
                    )
                }

                null
            }
        }

        private fun saveTokensFromResponse(response: retrofit2.Response<Void>) {
            val newAccessToken = response.headers()[HEADER_AUTHORIZATION]
            val newRefreshToken = response.headers()[HEADER_REFRESH_TOKEN]

            newAccessToken?.let {
                UserRepository.accessToken = it.toString()
            }
            // A missing or empty refresh-token header keeps the stored refresh token. The access
            // token is replaced whenever its header is present.
            if (!newRefreshToken.isNullOrEmpty()) {
                UserRepository.refreshToken = newRefreshToken.toString()
            }
            Timber.d("Successfuly save tokens")
        }
    }
}
