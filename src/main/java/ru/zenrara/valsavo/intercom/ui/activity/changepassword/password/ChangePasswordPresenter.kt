/*
 * Validates the two password entries and starts the server side of a password change. Text from
 * both fields is combined into a BehaviorRelay. One subscription maps each pair to the Next
 * button's state, and nextScreen reads the latest pair to check that the entries are equal and
 * match the regex. Only then is the recovery request sent for the logged-in account's phone, and
 * success hands the password to the view for the PIN step.
 */
package ru.zenrara.valsavo.intercom.ui.activity.changepassword.password

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.api.da.AuthApiInteractor
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import ru.zenrara.valsavo.intercom.utils.unmaskPhoneNumber
import timber.log.Timber

class ChangePasswordPresenter : BasePresenter<ChangePasswordView>() {

    private val passwordRelay: BehaviorRelay<Pair<String, String>> = BehaviorRelay.create()

    /**
     * Matches six or more non-whitespace characters, at least one of them a Latin letter, digit or
     * underscore.
     */
    val regexPassword: Regex =
        Regex("^(?=.*[a-zA-Z_0-9])[\\Sa-zA-Z_0-9!@#\$%^&*()_+,.\\\\\\/;':=\\\"-]{6,}\$")

    override fun bind(view: ChangePasswordView) {
        super.bind(view)
        subscribeView()
    }

    private fun subscribeView() {
        // Next is enabled only when both entries have at least six characters; for example,
        // "abcde" and "abcdef" give false. Each change also clears any errors shown.
        passwordRelay
            .map { (first, second) -> first.length >= 6 && second.length >= 6 }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view?.clearErrorOnFields()
                    view?.enableNextButton(it)
                },
                {
                    Timber.e(it)
                }
            )
            .addTo(viewCompositeDisposable)
    }

    fun setPasswordObservable(
        password1: Observable<CharSequence>,
        password2: Observable<CharSequence>
    ) {
        // combineLatest emits only after both fields have emitted. The combiner pushes each pair
        // into the relay, and its own result is ignored.
        Observable.combineLatest(
            password1.map(CharSequence::toString),
            password2.map(CharSequence::toString)
        ) { pass1, pass2 -> passwordRelay.accept(pass1 to pass2) }
            .subscribe()
            .addTo(viewCompositeDisposable)
    }

    fun nextScreen() {
        // Before any text has arrived the relay is empty, both values are null, and the mismatch
        // error is shown.
        val password1 = passwordRelay.value?.first
        val password2 = passwordRelay.value?.second
        if (password1 != null && password1 == password2) {
            if (regexPassword.matches(password1)) {
                startPasswordChange(password1)
            } else {
                view?.hideKeyboard()
                view?.showErrorOnFields(App.mContext.getString(R.string.passwords_regex_error_text))
            }
        } else {
            view?.showErrorOnFields(App.mContext.getString(R.string.passwords_dont_match_error_text))
        }
    }

    private fun startPasswordChange(password1: String) {
        val phone = UserRepository.loginInfo?.account?.phone
        // Without a phone in the stored login info, no request is made and the screen gives no
        // feedback.
        if (phone != null) {
            AuthApiInteractor.passwordRecoveryStart(unmaskPhoneNumber(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        view?.openPinScreen(password1)
                    },
                    {
                        view?.hideKeyboard()
                        if (it is UnknownHostException) {
                            view?.showErrorOnFields(App.mContext.getString(R.string.intercom_open_network_unavailable))
                        } else {
                            view?.showErrorOnFields(App.mContext.getString(R.string.unknown_error_text))
                        }
                        Timber.e(Throwable(it))
                    }
                )
                .addTo(dataCompositeDisposable)
        }
    }

}
