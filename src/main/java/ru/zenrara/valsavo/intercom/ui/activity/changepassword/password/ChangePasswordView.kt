/*
 * Callbacks the password presenter uses to drive the screen: button state, field errors, the
 * keyboard, a snackbar and navigation to the PIN step.
 */
package ru.zenrara.valsavo.intercom.ui.activity.changepassword.password

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface ChangePasswordView : IView {

    fun enableNextButton(enable: Boolean)

    fun showErrorOnFields(err: String)

    fun hideKeyboard()

    fun openPinScreen(newPassword: String)

    fun clearErrorOnFields()

    fun showErrorSnackbar(msg: String)

}
