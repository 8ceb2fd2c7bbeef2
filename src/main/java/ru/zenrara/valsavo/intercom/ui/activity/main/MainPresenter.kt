/*
 * Coordinates the main screen: it shows or hides the meters and cameras tabs, resumes an active
 * call, and registers the customer device. It also prompts for face enrollment and opens a
 * requested tab. Two visibility StateFlows start from cached user flags, are refreshed whenever
 * the network tracker reports connectivity, and are mirrored to the view while it is bound. The
 * first bind clears old SIP sessions, updates the device, then checks the active call and the Face
 * ID preview, in that order. A pending tab request is stored until the next bind, which consumes
 * it once.
 */
package ru.zenrara.valsavo.intercom.ui.activity.main

import androidx.work.WorkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.call_session.CallSessionInteractor
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.callmanager.cache.SipSessionInteractor
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.AppStartTrigger
import ru.zenrara.valsavo.intercom.module.cameras.CamerasInteractor
import ru.zenrara.valsavo.intercom.module.customer_device.CustomerDeviceInteractor
import ru.zenrara.valsavo.intercom.module.meters.MetersInteractor
import ru.zenrara.valsavo.intercom.module.network.NetworkStatusTracker
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.repositories.MissingCallRepository
import ru.zenrara.valsavo.intercom.utils.applicationScope
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import ru.zenrara.valsavo.intercom.worker.CustomerDeviceUpdateWorker

class MainPresenter : BasePresenter<IMainView>() {

    private val customerDeviceInteractor: CustomerDeviceInteractor by Di.inject()
    private val sipSessionInteractor: SipSessionInteractor by Di.inject()
    private val callSessionInteractor: CallSessionInteractor by Di.inject()
    private val metersInteractor: MetersInteractor by Di.inject()
    private val camerasInteractor: CamerasInteractor by Di.inject()
    private val networkStatusTracker: NetworkStatusTracker by Di.inject()
    /**
     * -1 means no pending request, 0 means intercoms and 1 means history; set by
     * openIntercoms/openHistory and cleared in bind after use.
     */
    private var screenToOpen = -1

    // Видимость вкладок счётчиков и камер
    private val isMetersVisible = MutableStateFlow(UserRepository.hasMeters)
    /**
     * Seeded from the cached UserRepository flags so tabs show instantly, then overwritten by
     * checkMeters/checkCameras once the network is available.
     */
    private val isCamerasVisible = MutableStateFlow(UserRepository.hasCameras)

    init {
        // Collected in presenterScope, so it stops with the presenter; states other than available
        // or unavailable make the tracker probe the connection again.
        networkStatusTracker.watchNetworkState()
            .onEach { networkState ->
                when (networkState) {
                    is NetworkStatusTracker.NetworkState.NetworkAvailableState -> {
                        // Launched separately in applicationScope, so one slow or failing refresh
                        // does not hold back the other, and both can outlive the presenter.
                        applicationScope.launch {
                            checkMeters()
                        }
                        applicationScope.launch {
                            checkCameras()
                        }
                    }

                    is NetworkStatusTracker.NetworkState.NetworkUnavailableState -> Unit
                    else -> networkStatusTracker.checkActiveConnection()
                }
            }
            .flowOn(Dispatchers.IO)
            .launchIn(presenterScope)
    }

    override fun onFirstViewBind(view: IMainView) {
        presenterScope.launch {
            sipSessionInteractor.deleteOldSessions()
            
            // Wrapped in runCatching so a device-update error does not abort the coroutine; the
            // active-call and Face ID checks below still run.
            val result = runCatching {
                customerDeviceInteractor.updateCustomerDevice()
            }
            
            // При ошибке обновление устройства выполнит воркер
            if (result.isFailure) {
                val workRequest = CustomerDeviceUpdateWorker.createWorkRequest()
                WorkManager.getInstance(App.mContext).enqueue(workRequest)
            }

            checkActiveSession()
            checkFaceId()
        }
    }

    override fun bind(view: IMainView) {
        super.bind(view)
        // Rebuilt on every bind against the view just attached by super.bind; view!! relies on
        // that attachment.
        mainContentController = MainContentController(
            0,
            this.view!!
        )
        this.view?.updateNotifications()
        // StateFlow delivers its current value on collection, so each rebind shows the latest
        // visibility at once; collectors end with viewScope.
        isMetersVisible.onEach {
            this.view?.showMeters(it)
        }.launchIn(viewScope)
        isCamerasVisible.onEach {
            this.view?.showCameras(it)
        }.launchIn(viewScope)
        checkNeedShowFacesNotSyncedDialog()
        // For -1, the method returns before the reset line; any value other than 0 or 1 opens
        // nothing but is still reset.
        when (screenToOpen) {
            -1 -> return
            0 -> this.view?.openIntercomsScreen()
            1 -> this.view?.openHistoryScreen()
        }
        screenToOpen = -1
    }

    private fun checkNeedShowFacesNotSyncedDialog() {
        // The last-show time is saved before the dialog is posted, so repeated binds show it at
        // most once per expiry window.
        if (networkStatusTracker.isOnline() &&
            FaceIdPreferencesRepository.isNotSyncedFacesExist &&
            FaceIdPreferencesRepository.isLastCheckExpired()
        ) {
            FaceIdPreferencesRepository.setNotSyncedFacesLastShow(System.currentTimeMillis())
            presenterScope.launch(Dispatchers.Main) {
                view?.showNotSyncedFacesDialog()
            }
        }
    }

    private lateinit var mainContentController: MainContentController

    fun tabSelected(tab: Int, wasSelected: Boolean): Boolean {
        // Selecting tab 1 clears the missed-call counter and refreshes the badges before the
        // controller handles the switch.
        if (tab == 1) {
            MissingCallRepository.clearMissedCalls()
            view?.updateNotifications()
        }
        return mainContentController.tabSelected(tab, wasSelected)
    }

    fun openHistory() {
        screenToOpen = 1
    }

    fun openIntercoms() {
        screenToOpen = 0
    }

    internal suspend fun checkActiveSession() {
        withContext(Dispatchers.IO) {
            val activeCall = callSessionInteractor.getActiveCall()
            val context = view?.getContext()
            // A call is resumed only if one exists and a view is attached; otherwise nothing
            // happens.
            if (activeCall != null && context != null) {
                CallManager.instance().trigger(AppStartTrigger(activeCall))
            }
        }
    }

    private suspend fun checkFaceId() {
        withContext(Dispatchers.IO) {
            FaceIdPreferencesRepository.checkFaceIdAvailable()

            // The availability check runs on IO, and only the view call moves to Main.
            withContext(Dispatchers.Main) {
                if (FaceIdPreferencesRepository.needShowPreview) {
                    view?.startFaceIdPreview()
                }
            }
        }
    }

    internal suspend fun checkMeters() {
        // Assigning an equal value to a StateFlow emits nothing, so the view is updated only when
        // visibility actually changes.
        isMetersVisible.value = metersInteractor.hasMeters()
    }

    internal suspend fun checkCameras() {
        isCamerasVisible.value = camerasInteractor.hasCameras()
    }
}
