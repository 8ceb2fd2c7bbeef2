/*
 * Lets the presenter push melody names, vibration and missed-notification toggles, and silent-mode
 * visibility onto the notification settings screen.
 */
package ru.zenrara.valsavo.intercom.ui.activity.notification_settings

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface NotificationSettingsView : IView {
    fun setCallMelodyName(name: String)
    fun setMissedMelodyName(name: String)
    fun setCallVibration(turnOn: Boolean)
    fun setMissedVibration(turnOn: Boolean)
    fun setShowMissedNotification(show: Boolean)
    fun showSilentFeature(show: Boolean)
}
