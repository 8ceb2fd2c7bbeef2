/*
 * Enabled from creation, so once registered it intercepts back presses and ignores them.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import androidx.activity.OnBackPressedCallback

class OnBackPressedBlocker : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // Back presses are swallowed
    }
}
