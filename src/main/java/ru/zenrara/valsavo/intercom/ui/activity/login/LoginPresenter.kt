/*
 * Drives a login screen. Phone and password streams are combined into a relay whose latest pair
 * both enables the login button and supplies the credentials when the button is clicked. A doubled
 * autofill prefix is caught and corrected before the pair is published. Sign-in runs on the io
 * scheduler, stores the result in UserRepository, logs authorization to two analytics services and
 * notifies the view. A separate click handler switches both API base URLs after five rapid clicks.
 */
package ru.zenrara.valsavo.intercom.ui.activity.login

import android.widget.Toast
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.apiDaUrl
import ru.zenrara.valsavo.intercom.apiIotUrl
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.analytics.FlurryAnalyticRepository
import ru.zenrara.valsavo.intercom.module.api.da.AuthApiInteractor
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.getDeviceUID
import ru.zenrara.valsavo.intercom.utils.getHumanError
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import ru.zenrara.valsavo.intercom.utils.unmaskPhoneNumber

class LoginPresenter: BasePresenter<ILoginView>(){

    /**
     * Holds the latest phone and password pair and replays it to late subscribers through value.
     * It stays empty until both fields have emitted at least once.
     */
    private val loginRelay = BehaviorRelay.create<Pair<String, String>>()

    override fun bind(view: ILoginView) {
        super.bind(view)
        subscribeView()
    }

    private fun subscribeView() {
        loginRelay
                .map { it.first.length in 12..14 && it.second.length >= 6 }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.enableLoginButton(it)
                }, {
                    it.printStackTrace()
                })
                .addTo(viewCompositeDisposable)
        // Runs on every bind, after the relay subscription is in place.
        view?.initBoardAnimation()
    }

    fun setConditionalsObservable(phone: Observable<String>,
                                  pass: Observable<CharSequence>,
                                  loginClick: Observable<Unit>) {
        // combineLatest emits only after both streams have produced a value, then again on every
        // change in either field.
        Observable.combineLatest(
                phone,
                pass.map { it.toString() },
                BiFunction<String, String, Unit> { l, p ->
                    if (phoneWasAutocompleteIncorrectly(l)) {
                        // Drops the doubled prefix; the phone stream comes unmasked, so
                        // "+7 +7 9161234567" arrives as "+7+79161234567" and becomes
                        // "9161234567"; the view is expected to emit the corrected text back
                        // through the phone stream. It is set once the field's current change
                        // has passed its watchers, since a nested set loses the last digit.
                        AndroidSchedulers.mainThread().scheduleDirect {
                            view?.setPhoneNumber(l.removePrefix(unmaskPhoneNumber(INCORRECT_AUTOFILL_SIGNATURE)))
                        }
                    } else {
                        // Valid input clears any earlier field error before the pair reaches the
                        // relay and the button check.
                        view?.showErrorOnFields(false)
                        loginRelay.accept(Pair(l, p))
                    }
                })
                .subscribe()
                .addTo(viewCompositeDisposable)

        loginClick
                .map { loginRelay.value!! }
                .subscribe({
                    with(it) {
                        loginTask(first ?: "", second ?: "")
                    }
                }).addTo(viewCompositeDisposable)
    }

    /**
     * The phone stream arrives unmasked, so the signature is unmasked too before the prefix test.
     */
    private fun phoneWasAutocompleteIncorrectly(phone: String) =
            phone.startsWith(unmaskPhoneNumber(INCORRECT_AUTOFILL_SIGNATURE))

    private fun loginTask(login: String, pass: String) {
        AuthApiInteractor.signIn(login, pass, getDeviceUID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view?.showErrorOnFields(false)
                    view?.showLoading(true)
                }
                .subscribe({
                    // The login result is stored before analytics and the view callback run.
                    UserRepository.loginInfo = it
                    onSuccessLogin()
                }, {
                    val humanError = it.getHumanError()
                    view?.showLoading(false)
                    view?.showErrorOnFields(true, humanError)
                    // The generic login error appears only on the fields. Any other message is
                    // also shown in a snackbar.
                    if (humanError != context?.getString(R.string.login_error)) {
                        view?.showErrorSnackbar(humanError)
                    }
                })
                .addTo(dataCompositeDisposable)
    }

    private fun onSuccessLogin(){
        FlurryAnalyticRepository.logAuthorization()
        FirebaseAnalitycsRepository.logAuthorization()
        view?.onSuccessLogin()
    }

    fun setApiUrlChangeObsevable(clicks: Observable<Unit>) {
        // Keeps a sliding window of the last five click timestamps.
        val clicks2 = LinkedList<Long>()
        clicks
                .subscribe {
                    val now = System.currentTimeMillis()
                    // Drops the oldest timestamp so the window never grows past five.
                    if (clicks2.size >= 5) {
                        clicks2.removeFirst()
                    }
                    clicks2.add(now)

                    if (clicks2.size == 5) {
                        // Five clicks with less than 800 ms between the first and the fifth switch
                        // the URLs. Clicks at 0, 150, 300, 450 and 600 ms give 600 and switch
                        // them. Clicks at 0, 200, 400, 600 and 900 ms give 900 and do not.
                        if (now - clicks2.first < 800) {
                            // Each URL flips between its production and test value. Any other
                            // value becomes the production one.
                            apiDaUrl =
                                    if (apiDaUrl == "https://intercom.vendor.example")
                                        "https://test-intercom.vendor.example"
                                    else "https://intercom.vendor.example"

                            apiIotUrl =
                                    if (apiIotUrl == "https://iot.vendor.example")
                                        "https://test-iot.vendor.example"
                                    else "https://iot.vendor.example"

                            Toast.makeText(App.mContext,
                                    App.mContext.getString(R.string.base_url_changed, apiDaUrl, apiIotUrl),
                                    Toast.LENGTH_SHORT)
                                    .show()

                            // Empties the window, so five new rapid clicks are needed to switch
                            // back.
                            clicks2.clear()
                        }
                    }
                }
                .addTo(dataCompositeDisposable)
    }

    companion object {
        /**
         * Stored in masked form and compared only after unmasking.
         */
        const val INCORRECT_AUTOFILL_SIGNATURE = "+7 +7 "
    }
}
