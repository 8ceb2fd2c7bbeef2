/*
 * Declares a single-method callback whose implementers receive onPaste notifications.
 */
package ru.zenrara.valsavo.intercom.ui.view.monitoring_edittext

interface MonitoringListener {
    fun onPaste()
}
