/*
 * Holds one widget's saved intercom choice, its widget id and its drawable.
 */
package ru.zenrara.valsavo.intercom.ui.widget.base

data class IntercomWidgetPreference(
    val intercomId: Int,
    val intercomName: String,
    val intercomProvider: String,
    val intercomMode: String?,
    val appWidgetId: Int,
    val drawableRes: Int,
)
