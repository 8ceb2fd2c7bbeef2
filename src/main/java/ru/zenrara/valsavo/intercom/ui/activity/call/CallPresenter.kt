package ru.zenrara.valsavo.intercom.ui.activity.call

import com.valsavo.android.voip.baresip.Baresip
import com.valsavo.android.voip.baresip.BaresipState
import com.valsavo.android.voip.baresip.SipService
import com.valsavo.android.voip.baresip.callquality.CallQuality
import com.valsavo.android.voip.callmanager.CallState
import com.valsavo.android.voip.callmanager.EmptyCallCallback
import com.valsavo.android.voip.callmanager.MainCallHolder
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.callmanager.SipCall
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.AcceptCallTrigger
import ru.zenrara.valsavo.intercom.module.callmanager.trigger.DeclineCallTrigger
import ru.zenrara.valsavo.intercom.module.intercom.DoorsRepository
import ru.zenrara.valsavo.intercom.module.intercom.IntercomInteractor
import ru.zenrara.valsavo.intercom.module.network.NetworkStatusTracker
import ru.zenrara.valsavo.intercom.repositories.NotificationRepository
import ru.zenrara.valsavo.intercom.utils.applicationScope
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import timber.log.Timber

class CallPresenter(private val showAccept: Boolean) : BasePresenter<ICallView>() {
    private var timerToOut: Job? = null

    var called = false
    private var isUnlockInProgress: Boolean = false
    private var established = false
    internal val intercomInteractor: IntercomInteractor by Di.inject()

    private val activityVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val viewState = MutableStateFlow<CallState?>(null)
    /**
     * Visibility is combined in so the latest Baresip state is re-run whenever the screen goes to
     * or leaves the foreground. A Registered state that arrived while hidden triggers makeCall
     * once the activity becomes visible. Re-runs also repeat the CallEstablished branch, so its
     * one-time work is guarded by established.
     */
    private val baresipStateJob = combine(Baresip.state, activityVisible) { state, visible ->
        Timber.tag("[Call]").d("baresipStateJob $visible ${state.javaClass.name}")
        when (state) {
            BaresipState.ServiceClosed -> if (established) withContext(Dispatchers.Main) { view?.stopedBaresip() }
            // The combine runs on IO because of flowOn, so view work is switched to Main
            // explicitly.
            BaresipState.CallClosed -> withContext(Dispatchers.Main) {
                viewState.value?.let { callState ->
                    callClosedOnMain(callState)
                }
            }

            BaresipState.Registered -> {
                Timber.tag("[Call]").d("BaresipState.Registered $called")
                if (visible) withContext(Dispatchers.Main) { view?.makeCall() }
            }

            BaresipState.CallEstablished -> {
                Timber.tag("[Call]").d("Baresip CallEstablished ${established}")
                viewState.value?.let {
                    // established is set only here and never cleared, so for a call not yet
                    // accepted the audio stop and ringtone restart happen once, not on each
                    // re-emission.
                    if (!established) {
                        if (!it.isAccepted) {
                            // Небольшая пауза перед остановкой аудио
                            delay(250L)
                            Timber.tag("[Call]").d("Baresip audio_stop")
                            Baresip.audio_stop()
                            withContext(Dispatchers.Main) { view?.restartRingtone() }
                        }
                        established = true
                    }
                }
                withContext(Dispatchers.Main) {
                    viewState.value?.let { callState ->
                        finishEstablishedOnMain(callState)
                    }
                }
            }

            else -> Unit
        }
        Unit
    }
        .flowOn(Dispatchers.IO)
        .launchIn(presenterScope)

    private val currentCallQualityJob =
        Baresip.currentCallQuality
            .flowOn(Dispatchers.IO)
            .distinctUntilChanged()
            .mapToCallQualityActivity()
            .distinctUntilChanged()
            .onEach { onBandwidthStateChange(it) }
            .launchIn(presenterScope)

    private val hasVideoJob: Job = combine(
        Baresip.hasVideo,
        Baresip.state,
        ::hasVideoState
    )
        .filterNotNull()
        .flowOn(Dispatchers.IO)
        .onEach {
            view?.changeConnectionStatus(R.string.load_connected)
        }
        .launchIn(presenterScope)

    private val viewStateJob = viewState
        .filterNotNull()
        .onEach {
            view?.setCallState(it)
        }
        .catch { logCallStateError(this, it) }
        .launchIn(presenterScope)

    private val networkStatusTracker: NetworkStatusTracker by Di.inject()

    private val activeCall: SipCall?
        get() = CallManager.instance().activeCall

    private val activeCallState: CallState?
        get() = CallManager.instance().activeCallState

    private var shownCall: SipCall? = null

    /**
     * The call this screen shows, once it was answered: its rating follows when the screen closes.
     */
    val answeredCall: SipCall?
        get() = shownCall.takeIf { viewState.value?.isAccepted == true }

    /**
     * Reacts only to events for the call that is active when the event arrives. tryEmit on a
     * MutableStateFlow always succeeds, and an equal state is not re-delivered.
     */
    private val callStateCallback = object : EmptyCallCallback<SipCall>() {
        override fun onAccepted(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
            if (call == activeCall) {
                viewState.tryEmit(state)
            }
        }

        override fun onStarted(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
            if (activeCall == call) {
                viewState.tryEmit(state)
            }
        }

        override fun onStopped(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
            if (call == activeCall) {

                // Baresip is hung up only for an accepted call. Rejected or unanswered calls just
                // update the view state.
                if (state.isAccepted) {
                    // сброс вызова
                    Baresip.hangUp()

                    if (state.isRemoved) {
                        view?.finishAndRemoveTask()
                    }
                }
                viewState.tryEmit(state)
            }
        }

        override fun onEnded(call: SipCall, state: CallState, callHolder: MainCallHolder<SipCall>.CallHolder) {
        }
    }

    override fun bind(view: ICallView) {
        super.bind(view)

        when {
            // The lifecycle callback is registered only when an active call exists, and unbind
            // removes it again.
            activeCall != null && activeCallState != null -> {
                CallManager.instance().addLifecycleCallback(callStateCallback)
                shownCall = activeCall

                // Звонок уже завершён или удалён — закрываем экран
                if (activeCallState?.isEnded == true || activeCallState?.isRemoved == true) {
                    this.view?.finishAndRemoveTask()
                }

                subscribeView()
                viewState.tryEmit(activeCallState)

                // Через 3 минуты закрываем экран звонка
                timerToOut = tickerFlow(3.minutes, 3.minutes)
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        if (!networkStatusTracker.checkActiveConnection()) {
                            noInternetError()
                        } else {
                            runCatching { this@CallPresenter.view?.finishAndRemoveTask() }
                        }
                        runCatching { timerToOut?.cancel() }
                    }
                    .catch { bindTimerError(it) }
                    .flowOn(Dispatchers.Main)
                    .launchIn(presenterScope)
                return
            }

            else -> this.view?.finishAndRemoveTask()
        }
    }

    override fun onFirstViewBind(view: ICallView) {
        // Если кнопку принятия не показываем, принимаем звонок сразу
        Timber.tag("_Baresip").d("Show accept: $showAccept")
        // With no accept button shown, the call is accepted as soon as the view first binds, with
        // the notification as the recorded source.
        if (!showAccept) {
            CallManager.instance().trigger(AcceptCallTrigger(AcceptCallTrigger.Companion.AcceptFrom.NOTIFICATION))
        }
        NotificationRepository.cancelNotificationWithId(NotificationRepository.ID_NOTIFICATION_CALL)
    }

    override fun unbind() {
        runCatching { timerToOut?.cancel() }
        CallManager.instance().removeLifecycleCallback(callStateCallback)
        super.unbind()
    }

    override fun destroyPresenter() {
        super.destroyPresenter()

        // Отменяем слушатель качества соединения
        (presenterScope + currentCallQualityJob).launch {
            currentCallQualityJob.cancelAndJoin()
        }
        (presenterScope + baresipStateJob).launch {
            baresipStateJob.cancelAndJoin()
        }
        (presenterScope + hasVideoJob).launch {
            hasVideoJob.cancelAndJoin()
        }
        (presenterScope + viewStateJob).launch {
            viewStateJob.cancelAndJoin()
        }

        // Runs on applicationScope so the cleanup does not depend on presenterScope staying alive
        // after destruction.
        applicationScope.launch {
            clearPresenterResources()
        }
    }

    /**
     * The SIP call of this screen closed after it was established. An answered conversation is
     * then over and the screen closes; a call not yet answered keeps ringing until it is declined,
     * ended by push or timed out.
     */
    private fun callClosedOnMain(callState: CallState) {
        Timber.tag("[Call]").d("Baresip CallClosed, accepted: ${callState.isAccepted}")
        if (established && callState.isAccepted) view?.finishAndRemoveTask()
    }

    private fun finishEstablishedOnMain(callState: CallState) {
        Timber.tag("[Call]").d("Call established, accepted: ${callState.isAccepted}")
        // The placeholder goes, and the preview too once the video shows.
        view?.hideVideoPlaceholder()
    }

    /**
     * True once the established call has video, null otherwise (filtered out).
     */
    private fun hasVideoState(hasVideo: Boolean, state: BaresipState): Boolean? =
        if (hasVideo && state == BaresipState.CallEstablished) true else null

    private fun bindTimerError(e: Throwable) {
        Timber.tag("[Call]").e(e)
    }

    /**
     * The call screen is gone, so the SIP engine it started is stopped.
     */
    private suspend fun clearPresenterResources() {
        withContext(Dispatchers.IO) {
            releaseBaresipInBackground()
        }
    }

    private fun subscribeView() {
        view?.apply {
            // The not-null assertion holds because subscribeView is only called from bind after
            // activeCall was checked to be non-null.
            setTitle(activeCall!!.intercomName)
        }
        setVideoPlaceholder()
    }

    private fun setVideoPlaceholder() {
        activeCall?.photo?.let {
            view?.setVideoPlaceholder(it)
        }
    }

    fun accept() {
        if (!networkStatusTracker.checkActiveConnection()) {
            noInternetError()
        } else {
            CallManager.instance().trigger(AcceptCallTrigger(AcceptCallTrigger.Companion.AcceptFrom.CALL_SCREEN))
        }
    }

    fun callTo() = presenterScope.launch(
        context = Dispatchers.IO,
        block = {
            synchronized(SipService.calls) {
                // The call is started unless one was already placed and SipService still holds
                // calls. Holding the lock on SipService.calls keeps two callTo runs from both
                // passing this check. Nothing inside suspends, so a plain synchronized block is
                // allowed.
                if (!called || SipService.calls.isEmpty()) {
                    activeCall?.let {
                        Timber.tag("[Call]")
                            .d("[SIP] Baresip callTo ${it.callId} ${it.proxy}")
                        if (Baresip.callTo(it.callId, it.proxy)) {
                            called = true
                        } else {
                            view?.errorCallTo();
                        }
                    }
                }
            }
        }
    )

    fun decline() {
        if (!networkStatusTracker.checkActiveConnection()) {
            noInternetError()
        } else {
            CallManager.instance().trigger(
                DeclineCallTrigger(DeclineCallTrigger.DeclineFrom.CALL_SCREEN) {
                    view?.finishAndRemoveTask()
                }
            )
        }
    }

    fun setActivityForeground(foreground: Boolean) = presenterScope.launch { activityVisible.emit(foreground) }

    fun unlockIntercom() {
        if (!networkStatusTracker.checkActiveConnection()) {
            noInternetError()
        } else {
            // A local snapshot, so the background unlock and the null check use the same call even
            // if CallManager switches the active call meanwhile.
            val activeCall = activeCall

            // Ignores repeated taps while an unlock runs. onErrorUnlock clears the flag at once,
            // onSuccessUnlockFinished once the open lock is no longer shown.
            if (!isUnlockInProgress && activeCall != null) {
                isUnlockInProgress = true

                FirebaseAnalitycsRepository.log("open_door_from_call")

                presenterScope.launch {
                    try {
                        withContext(Dispatchers.IO) {
                            unlockIntercom(activeCall)
                        }
                        onSuccessUnlock()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onErrorUnlock(e)
                    }
                }
            }
        }
    }

    private fun onErrorUnlock(error: Throwable) {
        onErrorUnlock(DoorsRepository.getHumanException(error))
    }

    private fun onErrorUnlock(error: String) {
        isUnlockInProgress = false
        view?.showSnackbarWithMsg(error, true)
        view?.shakeUnlockButton()
    }

    private fun onSuccessUnlock() {
        view?.showSnackbarWithMsg(App.mContext.getString(R.string.intercom_opened), false)
        view?.changeUnlockButtonState(R.drawable.ic_lock_open)

        presenterScope.launch {
            withContext(Dispatchers.IO) {
                updateUnlockStateInBackground()
            }
            view?.changeUnlockButtonState(R.drawable.ic_lock_closed)
        }

        presenterScope.launch {
            onSuccessUnlockFinished()
        }
        FirebaseAnalitycsRepository.log("open_door_from_call_success")
    }

    /**
     * How long the open lock stays shown after the door opened: 2 s, as on the intercom video
     * screen.
     */
    private suspend fun updateUnlockStateInBackground() {
        CallStateDelay1500()()
        CallStateDelay500()()
    }

    /**
     * Once the open lock is no longer shown, the door can be opened again.
     */
    private suspend fun onSuccessUnlockFinished() {
        withContext(Dispatchers.IO) {
            updateUnlockStateInBackground()
        }
        isUnlockInProgress = false
    }

    private fun noInternetError() {
        view?.showSnackbarWithMsg(view?.getContext()?.getString(R.string.no_internet) ?: "", true)

        // Order matters: stop the ringtone, force-stop the SIP service, release Baresip off the
        // main thread, and only then close the screen.
        presenterScope.launch {
            view?.onStopRingtone()
            Baresip.forceStopService()
            withContext(Dispatchers.IO) {
                releaseBaresipInBackground()
            }
            view?.finishAndRemoveTask()
        }
    }

    /**
     * Stops the SIP engine with whatever call it still has. Does nothing when its service is no
     * longer running.
     */
    private fun releaseBaresipInBackground() {
        Baresip.stopService()
    }

    private fun onBandwidthStateChange(state: CallQualityActivity) {
        when (state) {
            is CallQualityActivity.Excellent -> view?.changeNetworkStatus(R.drawable.dot_green, R.string.excellent_connection)
            is CallQualityActivity.Good -> view?.changeNetworkStatus(R.drawable.dot_green_yellow, R.string.good_connection)
            is CallQualityActivity.Moderate -> view?.changeNetworkStatus(R.drawable.dot_gray, R.string.moderate_connection)
            is CallQualityActivity.Poor -> view?.changeNetworkStatus(R.drawable.dot_red, R.string.poor_connection)
            is CallQualityActivity.Unknown -> Unit
        }

        view?.toggleConnectStatusViewVisibility(true)
    }

    sealed class CallQualityActivity {
        data object Excellent : CallQualityActivity()
        data object Good : CallQualityActivity()
        data object Moderate : CallQualityActivity()
        data object Poor : CallQualityActivity()
        data object Unknown : CallQualityActivity()
    }

    companion object {
        /**
         * The ticker works in milliseconds. 3.minutes becomes 180000 ms for both the period and
         * the first delay. consumeAsFlow reads one channel and cancels it when collection ends, so
         * the returned flow should be collected only once.
         */
        fun tickerFlow(period: Duration, initialDelay: Duration = 0.seconds): Flow<Unit> {
            val ticker = ticker(period.inWholeMilliseconds, initialDelay.inWholeMilliseconds)
            return ticker.consumeAsFlow()
        }
    }
}

private fun Flow<CallQuality>.mapToCallQualityActivity() = CallQualityActivityFlow(this)
