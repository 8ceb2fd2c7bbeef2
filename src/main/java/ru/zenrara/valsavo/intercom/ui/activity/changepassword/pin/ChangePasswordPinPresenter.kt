/*
 * Drives a screen where the user types a four-digit code to confirm a password change. Input text
 * from the view flows into a relay that toggles the finish button, and finishing sends the stored
 * account phone, the code and the new password to the recovery completion call. A timer ticks
 * every second to count down the resend cooldown, and resending restarts it. View subscriptions go
 * into the view disposable set and network calls into the data set.
 */
package ru.zenrara.valsavo.intercom.ui.activity.changepassword.pin

import android.text.TextUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.api.da.AuthApiInteractor
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.TimerUtils
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import ru.zenrara.valsavo.intercom.utils.runOnUi
import ru.zenrara.valsavo.intercom.utils.unmaskPhoneNumber
import timber.log.Timber

class ChangePasswordPinPresenter(private val newPassword: String) : BasePresenter<ChangePasswordPinView>() {

    companion object {
        const val RESEND_CODE_TIMER_SEC = 60
    }

    /**
     * Keeps the latest input so finishPasswordRecovery can read it directly. Its value is null
     * until the first input arrives.
     */
    private val pinRelay = BehaviorRelay.create<String>()
    /**
     * Counts down from 60 to 0 in resendTimerAction, and resendPin puts it back to 60.
     */
    private var currentCountdown: Int = RESEND_CODE_TIMER_SEC

    private val resendTimer: Timer

    init {
        // Ticks once per second from construction, before any view is bound; ticks with no view
        // still count down. The timer is cancelled when the presenter is destroyed.
        resendTimer = TimerUtils.startTimer({ resendTimerAction() }, 0L, 1000L).first
    }

    override fun destroyPresenter() {
        super.destroyPresenter()
        resendTimer.cancel()
    }

    override fun bind(view: ChangePasswordPinView) {
        super.bind(view)
        subscribeView()
    }

    private fun subscribeView() {
        // Emits true for any four characters, digits or not. The digit check happens only in
        // finishPasswordRecovery.
        pinRelay
                .map { it.length == 4 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.clearErrorOnFields()
                    view?.enableFinishButton(it)
                }, {
                    Timber.e(it)
                })
                .addTo(viewCompositeDisposable)
    }

    fun setPinObservable(pin: Observable<CharSequence>) {
        // Forwards each text change as a String into the relay.
        pin.subscribe({ pinRelay.accept(it.toString()) }, { Timber.e(it) }).addTo(viewCompositeDisposable)
    }

    fun finishPasswordRecovery() {
        // Rejects a null value through the length check, and rejects input like "12a4", which has
        // four characters but fails isDigitsOnly.
        if (pinRelay.value?.length != 4 || pinRelay.value?.let { TextUtils.isDigitsOnly(it) } != true) {
            view?.showError(App.mContext.getString(R.string.wrong_pincode_error_text))
            return
        }

        // With no stored phone, nothing is sent and no error is shown.
        UserRepository.loginInfo?.account?.phone?.let {
            AuthApiInteractor.passwordRecoveryComplete(it, pinRelay.value!!.toString(), newPassword, newPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view?.showLoading(true) }
                    .subscribe({
                        view?.finishPasswordChange()
                    }, {
                        Timber.e(it)
                        // Any failure, including a network error, shows the wrong-code message.
                        view?.showError(App.mContext.getString(R.string.wrong_pincode_error_text))
                    })
                    .addTo(dataCompositeDisposable)
        }
    }

    fun resendPin() {
        UserRepository.loginInfo?.account?.phone?.let { phone ->
            currentCountdown = RESEND_CODE_TIMER_SEC
            AuthApiInteractor.passwordRecoveryStart(unmaskPhoneNumber(phone))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    }, {
                        Timber.e(Throwable(it))
                    })
                    .addTo(dataCompositeDisposable)
        }
    }

    private fun resendTimerAction() {
        // With the count at 60, the first tick shows 59. After 60 ticks it reaches 0, and every
        // later tick re-enables resending.
        runOnUi {
            if (currentCountdown != 0) {
                currentCountdown--
                view?.setResendPinInactive(true, currentCountdown)

            } else {
                view?.setResendPinInactive(false)
            }
        }
    }
}
