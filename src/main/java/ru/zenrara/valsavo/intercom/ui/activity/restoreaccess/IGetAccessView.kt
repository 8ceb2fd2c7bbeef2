/*
 * Callbacks the presenter uses to show errors, toggle loading and open the main screen.
 */
package ru.zenrara.valsavo.intercom.ui.activity.restoreaccess

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface IGetAccessView : IView {
    fun showErrorSnackbar(msg: String)

    fun showLoading(show: Boolean)

    fun goToMainActivity()

    enum class State {
        STATE_PHONE_SELECT,
        STATE_PASS_SELECT
    }
}
