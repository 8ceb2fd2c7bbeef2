/*
 * Callbacks the presenter uses to update the code-entry screen: button state, errors, loading,
 * resend cooldown and finishing.
 */
package ru.zenrara.valsavo.intercom.ui.activity.changepassword.pin

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface ChangePasswordPinView : IView {

    fun finishPasswordChange()

    fun showLoading(show: Boolean)

    fun showError(err: String)

    fun showErrorSnackbar(msg: String)

    fun setResendPinInactive(inactive: Boolean, currentCooldown: Int = 0)

    fun enableFinishButton(enable: Boolean)

    fun clearErrorOnFields()
}
