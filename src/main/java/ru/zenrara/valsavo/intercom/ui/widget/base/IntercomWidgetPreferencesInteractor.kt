/*
 * Keeps each home-screen widget's intercom settings in SharedPreferences, with every key built as
 * a fixed prefix followed by the widget id. saveIntercomWidgetPref writes all fields in one batch.
 * loadIntercomWidgetPref reads them back into an IntercomWidgetPreference, or returns null when
 * the name or a numeric id is missing. The icon is stored as a colour string and mapped back to a
 * drawable resource when read, and separate methods remove a widget's entries or change only its
 * name or provider.
 */
package ru.zenrara.valsavo.intercom.ui.widget.base

import android.content.SharedPreferences

import ru.zenrara.valsavo.intercom.R

class IntercomWidgetPreferencesInteractor(private val widgetPreferences: SharedPreferences) {

    fun saveIntercomWidgetPref(
        appWidgetId: Int,
        provider: String,
        intercomName: String?,
        intercomId: String?,
        intercomMode: String?,
        drawableRes: Int
    ) {
        // Keys are prefix plus widget id, so widget 7's name goes under
        // "appwidget_intercom_name7". All five puts commit together through one asynchronous
        // apply.
        widgetPreferences.edit()
            .putString(PREF_PREFIX_INTERCOM_KEY_NAME + appWidgetId, intercomName)
            .putString(PREF_PREFIX_INTERCOM_KEY_ID + appWidgetId, intercomId)
            .putString(PREF_PREFIX_INTERCOM_KEY_MODE + appWidgetId, intercomMode)
            .putString(PREF_PREFIX_INTERCOM_KEY_PROVIDER + appWidgetId, provider)
            .putString(PREF_PREFIX_INTERCOM_KEY_DRAWABLE + appWidgetId, convertIconToString(drawableRes))
            .apply()
    }

    fun loadIntercomWidgetPref(appWidgetId: Int): IntercomWidgetPreference? {
        val name = widgetPreferences.getString(PREF_PREFIX_INTERCOM_KEY_NAME + appWidgetId, null)
        val id = widgetPreferences.getString(PREF_PREFIX_INTERCOM_KEY_ID + appWidgetId, null)
        val mode = widgetPreferences.getString(PREF_PREFIX_INTERCOM_KEY_MODE + appWidgetId, null)
        // A missing provider falls back to "DA".
        val provider = widgetPreferences.getString(
            PREF_PREFIX_INTERCOM_KEY_PROVIDER + appWidgetId, "DA"
        )!!
        // A missing or unrecognised icon string resolves to the blue lock drawable.
        val drawableRes = tryGetDrawableResString(appWidgetId).convertStringToIcon()

        // Any failure gives null, whether the id or name is absent or the id is not numeric (for
        // example "12a" throws NumberFormatException). A null mode is still accepted.
        return try {
            val idInt = id!!.toInt()
            IntercomWidgetPreference(idInt, name!!, provider, mode, appWidgetId, drawableRes)
        } catch (ignored: Throwable) {
            null
        }
    }

    /**
     * Removes the name, id, mode and provider entries for this widget in one apply.
     */
    fun deleteIntercomWidgetPref(appWidgetId: Int) {
        widgetPreferences.edit()
            .remove(PREF_PREFIX_INTERCOM_KEY_NAME + appWidgetId)
            .remove(PREF_PREFIX_INTERCOM_KEY_ID + appWidgetId)
            .remove(PREF_PREFIX_INTERCOM_KEY_MODE + appWidgetId)
            .remove(PREF_PREFIX_INTERCOM_KEY_PROVIDER + appWidgetId)
            .apply()
    }

    /**
     * Changes only the name and leaves the widget's other keys as they are.
     */
    fun updateIntercomNameForWidget(appWidgetId: Int, intercomName: String) {
        widgetPreferences.edit()
            .putString(PREF_PREFIX_INTERCOM_KEY_NAME + appWidgetId, intercomName)
            .apply()
    }

    /**
     * Changes only the provider and leaves the widget's other keys as they are.
     */
    fun updateIntercomProviderForWidget(appWidgetId: Int, provider: String) {
        widgetPreferences.edit()
            .putString(PREF_PREFIX_INTERCOM_KEY_PROVIDER + appWidgetId, provider)
            .apply()
    }

    /**
     * getString throws when the key holds a non-string value. In that case the entry is removed
     * and blue is returned, so later reads fall back to the default.
     */
    private fun tryGetDrawableResString(appWidgetId: Int): String? {
        return try {
            widgetPreferences.getString(
                PREF_PREFIX_INTERCOM_KEY_DRAWABLE + appWidgetId,
                BLUE_ICON
            )
        } catch (e: Exception) {
            widgetPreferences.edit()
                .remove(PREF_PREFIX_INTERCOM_KEY_DRAWABLE + appWidgetId)
                .apply()
            BLUE_ICON
        }
    }

    /**
     * Any resource not listed, including the blue lock itself, is stored as BLUE_ICON.
     */
    private fun convertIconToString(drawableResInt: Int): String {
        return when (drawableResInt) {
            R.drawable.ic_widget_lock_violet -> VIOLET_ICON
            R.drawable.ic_widget_lock_red -> RED_ICON
            R.drawable.ic_widget_lock_green -> GREEN_ICON
            R.drawable.ic_widget_lock_yellow -> YELLOW_ICON
            R.drawable.ic_widget_lock_pink -> PINK_ICON
            else -> BLUE_ICON
        }
    }

    /**
     * Does the reverse of convertIconToString. A null or unknown string maps to the blue lock
     * drawable.
     */
    private fun String?.convertStringToIcon(): Int = when (this) {
        VIOLET_ICON -> R.drawable.ic_widget_lock_violet
        RED_ICON -> R.drawable.ic_widget_lock_red
        GREEN_ICON -> R.drawable.ic_widget_lock_green
        YELLOW_ICON -> R.drawable.ic_widget_lock_yellow
        PINK_ICON -> R.drawable.ic_widget_lock_pink
        else -> R.drawable.ic_widget_lock_blue
    }

    companion object {
        const val PREFS_WIDGET_NAME = "ru.zenrara.valsavo.intercom.ui.widget.WidgetOpenDoor"
        private const val PREF_PREFIX_INTERCOM_KEY_NAME = "appwidget_intercom_name"
        private const val PREF_PREFIX_INTERCOM_KEY_ID = "appwidget_intercom_id"
        private const val PREF_PREFIX_INTERCOM_KEY_MODE = "appwidget_intercom_mode"
        private const val PREF_PREFIX_INTERCOM_KEY_PROVIDER = "appwidget_intercom_provider"
        private const val PREF_PREFIX_INTERCOM_KEY_DRAWABLE = "appwidget_intercom_drawable"
        private const val BLUE_ICON = "blue_icon"
        private const val VIOLET_ICON = "violet_icon"
        private const val RED_ICON = "red_icon"
        private const val YELLOW_ICON = "yellow_icon"
        private const val GREEN_ICON = "green_icon"
        private const val PINK_ICON = "pink_icon"
    }
}
