/*
 * Completes the get-access flow after the WebView stores an access token. onGetToken loads user
 * info on the IO scheduler and delivers it on the main thread; on success it saves it, logs
 * registration to both analytics services and opens MainActivity. The subscription goes into
 * dataCompositeDisposable, and view calls use view?, so nothing happens while no view is bound.
 */
package ru.zenrara.valsavo.intercom.ui.activity.restoreaccess

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.analytics.FlurryAnalyticRepository
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.api.da.models.LoginInfo
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.utils.getHumanError
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

class GetAccessPresenter : BasePresenter<IGetAccessView>() {

    private var isRestorePasswordMode = false

    private fun onSuccessFinishRecovery(loginInfo: LoginInfo) {
        UserRepository.loginInfo = loginInfo
        FlurryAnalyticRepository.logRegistrationEvent()
        FirebaseAnalitycsRepository.logRegistration()
        view?.goToMainActivity()
    }

    /**
     * Выбор режима: восстановление пароля или получение доступа
     */
    fun setGetAccessMode(mode: String) {
        // Any other mode string leaves the flag unchanged.
        if (mode == GetAccessActivity.MODE_RESTORE) {
            isRestorePasswordMode = true
        } else if (mode == GetAccessActivity.MODE_RECEIVE) {
            isRestorePasswordMode = false
        }
    }

    fun onGetToken() {
        DaApiInteractor.userInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onSuccessFinishRecovery(it) },
                {
                    // When context is null the comparison is against null and never matches, so
                    // the snackbar is still shown whenever a view is bound.
                    it.getHumanError().let { msg ->
                        if (msg != context?.getString(R.string.login_error))
                            view?.showErrorSnackbar(msg)
                    }
                }).addTo(dataCompositeDisposable)
    }
}
