/*
 * Holds one country's dialing code, name and format for display.
 */
package ru.zenrara.valsavo.intercom.ui.activity.country_code

data class UiCountryCode(val code: String, val country: String, val format: String)
