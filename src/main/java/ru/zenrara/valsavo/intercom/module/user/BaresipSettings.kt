/*
 * Stores three boolean call settings in a private SharedPreferences file, and each one reads as
 * true until it is first set. The preferences are opened lazily on first access through
 * App.mContext, so that context must be ready before any getter or setter runs.
 */
package ru.zenrara.valsavo.intercom.module.user

import android.content.Context
import android.content.SharedPreferences
import ru.zenrara.valsavo.intercom.App

/**
 * Обёртка для настроек звонка
 */
object BaresipSettings {
    private const val AEC = "aec"
    private const val AGC = "agc"
    private const val BARESIP_SETTINGS = "baresip_settings"
    private const val NS = "ns"

    private val prefs: SharedPreferences by lazy {
        App.mContext.getSharedPreferences(BARESIP_SETTINGS, Context.MODE_PRIVATE)
    }

    fun isAECEnabled(): Boolean {
        return prefs.getBoolean(AEC, true)
    }

    /**
     * apply() writes to disk in the background, but the getters see the new value at once.
     */
    fun setAECEnabled(value: Boolean) {
        prefs.edit().putBoolean(AEC, value).apply()
    }

    fun isAGCEnabled(): Boolean {
        return prefs.getBoolean(AGC, true)
    }

    fun setAGCEnabled(value: Boolean) {
        prefs.edit().putBoolean(AGC, value).apply()
    }

    fun isNSEnabled(): Boolean {
        return prefs.getBoolean(NS, true)
    }

    fun setNSEnabled(value: Boolean) {
        prefs.edit().putBoolean(NS, value).apply()
    }

}
