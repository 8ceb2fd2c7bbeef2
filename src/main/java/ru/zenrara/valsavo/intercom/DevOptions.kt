/*
 * Holds endpoint constants and keeps the chosen DA and IOT base URLs in private SharedPreferences,
 * which are opened lazily through App.mContext. The other values are fixed limits and derived
 * paths. The notification flag is kept only in memory and resets when the process restarts.
 */
package ru.zenrara.valsavo.intercom

import android.content.Context
import android.content.SharedPreferences
import java.io.File

// DA
private const val KEY_BASE_URL_ENDPOINT = "key_base_url_endpoint"
const val URL_DA_DEV = "https://da-test.example"
const val OLD_URL_DA_PRODUCTION = "https://da-old.example"
const val URL_DA_PRODUCTION = "https://da.example"

// IOT
private const val KEY_IOT_URL_ENDPOINT = "key_iot_url_endpoint"
const val URL_IOT_DEV = "https://iot-test.example"
const val URL_IOT_PRODUCTION = "https://iot.example"

const val YANDEX_MAPKIT_API_KEY = "YOUR_YANDEX_MAPKIT_API_KEY"

const val MAX_PHOTO_SIZE = 1_000_000
const val PHOTO_MIN_QUALITY = 10

private const val PREFS_DEV_OPTIONS = "prefs_dev_options"

const val TERMS_OF_USE_URL = "https://docs.example/static/documents/user_agreement.pdf"
const val PRIVACY_POLICY_URL = "https://docs.example/media/personal_data-NewLogo.pdf"



private var checkedNotificationOnOff = false
fun isCheckedNotificationOnOff() = checkedNotificationOnOff
fun setCheckedNotificationOnOff(value: Boolean) { checkedNotificationOnOff = value }

private val preferences: SharedPreferences by lazy {
    App.mContext.getSharedPreferences(PREFS_DEV_OPTIONS, Context.MODE_PRIVATE)
}


// DA

var apiDaUrl: String
    get() {
        // Falls back to production when nothing is stored. A saved OLD_URL_DA_PRODUCTION is
        // returned as URL_DA_PRODUCTION, while a saved URL_DA_DEV is returned unchanged.
        val url = preferences.getString(KEY_BASE_URL_ENDPOINT, URL_DA_PRODUCTION)!!
        return if (url != OLD_URL_DA_PRODUCTION) url
        else URL_DA_PRODUCTION
    }
    set(value) = preferences.edit().putString(KEY_BASE_URL_ENDPOINT, value).apply()

// IOT

var apiIotUrl: String
    get() {
        val url = preferences.getString(KEY_IOT_URL_ENDPOINT, URL_IOT_PRODUCTION)!!
        return url
    }
    set(value) = preferences.edit().putString(KEY_IOT_URL_ENDPOINT, value).apply()

// FACE ID

val photoCache: String
    get() = App.mContext.cacheDir.absolutePath + File.separator + ".face_id_cache"

/**
 * Computed once, when this file's class is first loaded, so App.mContext must already be set by
 * then.
 */
val fileProvider: String = App.mContext.applicationContext.packageName + ".provider"
