/*
 * OkHttp interceptor that attaches the stored access token to requests when api is "main_api". If
 * UserRepository reports the token invalid, it first refreshes it synchronously. After each
 * successful response it copies any Authorization and refresh-token headers back into
 * UserRepository, so the next request uses the newest tokens.
 */
package ru.zenrara.valsavo.intercom.module.api.da

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import timber.log.Timber

class AuthInterceptor(val api: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(createAuthorizedRequest(chain.request()))

        if (response.isSuccessful) {
            val newAccessToken = response.headers["Authorization"]
            val newRefreshToken = response.headers["refresh-token"]

            newAccessToken?.let {
                UserRepository.accessToken = it.toString()
            }
            newRefreshToken?.let {
                UserRepository.refreshToken = it.toString()
            }
        }

        return response
    }

    private fun createAuthorizedRequest(originalRequest: Request): Request {
        // A request that already carries Authorization is sent as is, because addHeader below
        // would otherwise add a second value.
        if (originalRequest.header("Authorization") != null) {
            return originalRequest
        }

        return (
            if (api == "main_api") {
                if (UserRepository.isAccessTokenValid()) {
                    originalRequest.newBuilder()
                        .addHeader("Authorization", UserRepository.accessToken).build()
                } else {
                    Timber.d("Start blocking getting refresh tokens")
                    // Runs the blocking refresh on the calling thread. Any result other than true,
                    // including null, sends the request without an Authorization header.
                    if (TokenAuthenticator.getRefreshedTokens() == true) {
                        Timber.d("Tokens successfully updated. Continue last network call.")
                        originalRequest.newBuilder()
                            .addHeader("Authorization", UserRepository.accessToken).build()
                    } else {
                        Timber.d("Tokens update failed. Continue original request.")
                        originalRequest
                    }
                }
            } else {
                // For any other api name, this interceptor never adds a token.
                originalRequest
            }
            )
    }
}
