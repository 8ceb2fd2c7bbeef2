/*
 * Shows or hides the call status block according to show.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import android.view.View

class ToggleConnectStatusAction(
    private val show: Boolean,
    private val activity: CallActivity,
) {
    operator fun invoke() {
        if (show) {
            activity.binding.callStatusBlock.statusBlock.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE, so the hidden block still takes up layout space.
            activity.binding.callStatusBlock.statusBlock.visibility = View.INVISIBLE
        }
    }
}
