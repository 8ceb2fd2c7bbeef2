/*
 * Declares what a login screen exposes: error display, loading and button state, keyboard-driven
 * board animation, phone prefill and success navigation.
 */
package ru.zenrara.valsavo.intercom.ui.activity.login

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface ILoginView : IView {

    fun showErrorSnackbar(err: String)

    fun showErrorOnFields(show: Boolean, type: String = "")

    fun onSuccessLogin()

    fun showLoading(show: Boolean)

    fun enableLoginButton(enable: Boolean)

    fun initBoardAnimation()

    fun setPhoneNumber(number: String)
}
