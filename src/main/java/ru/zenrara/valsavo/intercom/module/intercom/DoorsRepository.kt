/*
 * Holds the exception types that signal a failed door opening and turns any Throwable into a
 * user-facing message taken from the app's string resources, so callers can show one text per kind
 * of failure.
 */
package ru.zenrara.valsavo.intercom.module.intercom

import java.net.UnknownHostException

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R

object DoorsRepository {

    class IntercomNotFoundException : Exception()

    class IntercomOpenPermissionDenied : Exception()

    class UnknownIntercomException : Exception()

    class IntercomOfflineException : Exception()

    /**
     * The specific intercom types are checked first. UnknownHostException is shown as no network,
     * and every other error, including UnknownIntercomException, gets the generic unknown-error
     * text.
     */
    fun getHumanException(exception: Throwable): String {
        return when (exception) {
            is IntercomOfflineException ->
                App.mContext.getString(R.string.intercom_open_offline)

            is IntercomNotFoundException ->
                App.mContext.getString(R.string.intercom_open_not_found)

            is IntercomOpenPermissionDenied ->
                App.mContext.getString(R.string.intercom_open_access_denied)

            is UnknownHostException ->
                App.mContext.getString(R.string.intercom_open_network_unavailable)

            else ->
                App.mContext.getString(R.string.intercom_open_unknown)
        }
    }
}
