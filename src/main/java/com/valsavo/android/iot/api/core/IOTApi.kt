/*
 * Stores the auth tokens, their times and the base URL in a private SharedPreferences file under
 * fixed keys. init must run first, since every accessor uses the lateinit preferences and throws
 * before it is set. Writes use apply, so they reach disk later, while reads through the same
 * preferences see them at once. BaseUrlInterceptor reads the base URL saved here on each request.
 */
package com.valsavo.android.iot.api.core

import android.content.Context
import android.content.SharedPreferences

object IOTApi {
    private var context: Context? = null
    var config: IOTApiConfig? = null
    lateinit var preferences: SharedPreferences

    fun getRefreshToken() = preferences.getString(REFRESH_TOKEN, "") ?: ""
    fun setRefreshToken(value: String) {
        preferences.edit().putString(REFRESH_TOKEN, value).apply()
    }

    fun getAccessToken() = preferences.getString(ACCESS_TOKEN, "") ?: ""
    fun setAccessToken(value: String) {
        preferences.edit().putString(ACCESS_TOKEN, value).apply()
    }

    fun getCreatedAt() = preferences.getLong(CREATED_AT, 0)
    fun setCreatedAt(value: Long) {
        preferences.edit().putLong(CREATED_AT, value).apply()
    }

    fun getExpiresIn() = preferences.getLong(EXPIRES_IN, 0)
    fun setExpiresIn(value: Long) {
        preferences.edit().putLong(EXPIRES_IN, value).apply()
    }

    fun getBaseUrl() = preferences.getString(BASE_URL, "") ?: ""
    private fun setBaseUrl(value: String) {
        preferences.edit().putString(BASE_URL, value).apply()
    }

    /**
     * Times are in epoch seconds, with a 3-second margin. For example, created 1000 with expiresIn
     * 3600 stays valid while now is below 4603. A zero for either value counts as invalid.
     */
    fun isAccessTokenValid(): Boolean {
        val expiresAt = getExpiresIn()
        return (expiresAt != 0L
                && getCreatedAt() != 0L
                && (getCreatedAt() + expiresAt + 3) > System.currentTimeMillis() / 1000)
    }

    /**
     * This ignores expiry: it only checks that all four auth values are set.
     */
    fun isAuthorized(): Boolean =
        getCreatedAt() != 0L && getExpiresIn() != 0L && getAccessToken().isNotEmpty() && getRefreshToken()
            .isNotEmpty()

    fun init(context: Context) {
        this.context = context
        preferences = context.getSharedPreferences(IOT_API, Context.MODE_PRIVATE)
    }

    /**
     * On the first call, the empty stored URL differs from any non-empty base URL, so the URL gets
     * saved.
     */
    fun setConfiguration(config: IOTApiConfig) {
        IOTApi.config = config
        // Tokens issued for the previous base URL are cleared before the new URL is saved.
        if (getBaseUrl() != config.baseUrl) {
            clearAuthorizationData()
            setBaseUrl(config.baseUrl)
        }
    }

    fun clearAuthorizationData() {
        // Removes tokens and their times; the stored base URL is kept.
        preferences.edit()
            .remove(REFRESH_TOKEN)
            .remove(ACCESS_TOKEN)
            .remove(CREATED_AT)
            .remove(EXPIRES_IN)
            .apply()
    }

    private const val IOT_API = "iot_api"

    private const val BASE_URL = "base_url"

    private const val REFRESH_TOKEN = "refresh_token"
    private const val ACCESS_TOKEN = "access_token"
    private const val CREATED_AT = "created_at"
    private const val EXPIRES_IN = "expires_in"
}
