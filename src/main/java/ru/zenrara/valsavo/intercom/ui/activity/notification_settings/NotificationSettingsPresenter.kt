/*
 * Keeps the notification settings screen in step with stored preferences. Each change handler
 * writes one setting to UserRepository and then asks NotificationRepository to refresh the call
 * channel, the missed-call channel, or both. On bind and after a reset, subscribeView pushes every
 * stored value to the view. It then loads intercom sections on an io thread to decide whether the
 * silent mode option is shown. That load is added to viewCompositeDisposable, so its lifetime
 * follows that container.
 */
package ru.zenrara.valsavo.intercom.ui.activity.notification_settings

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.customer_device.CustomerDeviceInteractor
import ru.zenrara.valsavo.intercom.module.intercom.IntercomSectionsInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelsSection
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.repositories.NotificationRepository
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

class NotificationSettingsPresenter : BasePresenter<NotificationSettingsView>() {

    /**
     * Supplies the intercom sections whose providers decide whether silent mode is offered.
     */
    private val doorsInteractor: IntercomSectionsInteractor by Di.inject()
    private val customerDeviceInteractor: CustomerDeviceInteractor by Di.inject()

    override fun bind(view: NotificationSettingsView) {
        super.bind(view)
        subscribeView()
    }

    fun preferenceCallVibrationChanged(checked: Boolean) {
        UserRepository.settingCallVibration = checked
        NotificationRepository.refreshCallChannelSettings()
    }

    fun updateSilentMode(checked: Boolean) {
        // The update runs as a coroutine in presenterScope, so this method returns at once; the
        // checked flag is not passed to the interactor.
        presenterScope.launch {
            customerDeviceInteractor.updateSilentMode()
        }
    }

    fun preferenceMissedVibrationChanged(checked: Boolean) {
        UserRepository.settingMissedVibration = checked
        NotificationRepository.refreshMissingChannelSettings()
    }

    fun preferenceMissedNotificationChanged(checked: Boolean) {
        UserRepository.settingMissedNotification = checked
        NotificationRepository.refreshMissingChannelSettings()
    }

    fun setCallRingtone(uri: Uri) {
        UserRepository.settingCallMelodyUri = uri.toString()
        // The label is read back from UserRepository after the URI is stored, so it shows the name
        // derived from the new value.
        view?.setCallMelodyName(UserRepository.settingCallMelodyName)
        NotificationRepository.refreshCallChannelSettings()
    }

    fun setEmptyCallRingtone() {
        // Clearing the URI goes with showing the no_melody label directly, without asking
        // UserRepository for a name.
        UserRepository.settingCallMelodyUri = ""
        view?.setCallMelodyName(App.mContext.getString(R.string.no_melody))
        NotificationRepository.refreshCallChannelSettings()
    }

    fun setEmptyMissedNotificationRingtone() {
        UserRepository.settingMissedMelodyUri = ""
        view?.setMissedMelodyName(App.mContext.getString(R.string.no_melody))
        NotificationRepository.refreshMissingChannelSettings()
    }

    fun setMissedNotification(uri: Uri) {
        UserRepository.settingMissedMelodyUri = uri.toString()
        view?.setMissedMelodyName(UserRepository.settingMissedMelodyName)
        NotificationRepository.refreshMissingChannelSettings()
    }

    fun restoreDefaults() {
        // After the reset both channels are refreshed, and subscribeView re-reads every setting so
        // the screen shows the defaults; it also starts a new doors subscription.
        UserRepository.restoreDefaultSettings()
        NotificationRepository.refreshCallChannelSettings()
        NotificationRepository.refreshMissingChannelSettings()
        subscribeView()
    }

    private fun onSuccessLoadingIntercoms(intercoms: List<IntercomModelsSection>?) {
        // A null list gives false, so silent mode stays visible. Example: sections holding
        // providers "DA" and "X" give true, and the option is hidden.
        val hasDa = intercoms?.run {
            flatMap { section ->
                section.intercoms
            }.filter {
                it.provider == "DA"
            }.isNotEmpty()
        } ?: false
        // The silent mode feature is hidden when any intercom uses the DA provider
        view?.showSilentFeature(!hasDa)
    }

    fun checkForInternet(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing active network or missing capabilities returns false early.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        // Only Wi-Fi or cellular transport counts as online; any other transport, such as
        // Ethernet, returns false.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            else -> false
        }
    }

    private fun setCallMelodyName() {
        // Any exception while reading the name becomes an empty string, which falls through to the
        // no_melody label.
        val callMelody = runCatching {
            UserRepository.settingCallMelodyName
        }.getOrDefault("")

        if (callMelody.isNotEmpty()) {
            view?.setCallMelodyName(callMelody)
        } else {
            view?.setCallMelodyName(App.mContext.getString(R.string.no_melody))
        }
    }

    private fun setMissedNotificationMelodyName() {
        // Same fallback as for the call melody: a failed or empty name shows the no_melody label.
        val callMelody = runCatching {
            UserRepository.settingMissedMelodyName
        }.getOrDefault("")
        if (callMelody.isNotEmpty()) {
            view?.setMissedMelodyName(callMelody)
        } else {
            view?.setMissedMelodyName(App.mContext.getString(R.string.no_melody))
        }
    }

    private fun subscribeView() {
        setCallMelodyName()
        setMissedNotificationMelodyName()
        // With no view bound, all three setters are skipped.
        view?.run {
            setCallVibration(UserRepository.settingCallVibration)
            setMissedVibration(UserRepository.settingMissedVibration)
            setShowMissedNotification(UserRepository.settingMissedNotification)
        }

        subscribeDoors()
    }

    private fun subscribeDoors() {
        // The query runs on the io scheduler, and results come back on the main thread because
        // both handlers touch the view.
        doorsInteractor
            .doors()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { intercoms ->
                    onSuccessLoadingIntercoms(intercoms)
                },
                { e ->
                    e.printStackTrace()
                    // If loading fails, silent mode is hidden, the same outcome as finding a DA
                    // intercom.
                    view?.showSilentFeature(false)
                })
            .addTo(viewCompositeDisposable)
    }
}
