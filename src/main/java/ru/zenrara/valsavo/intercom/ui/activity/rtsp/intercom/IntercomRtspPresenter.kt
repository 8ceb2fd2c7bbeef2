/*
 * Presents an intercom's live RTSP stream, lets the user unlock its door, and stores screenshots
 * of the stream to use as a preview. Binding a view sets the title, shows a saved preview or a
 * status block, then resolves a stream URL and starts playback. The view then reports connection
 * results through rtspConnected and rtspError, which start or cancel a loop that saves a
 * screenshot every 3000 ms. The isUnlocked flag guards unlock against repeated taps until the
 * request fails or a 2000 ms reset fires after success.
 */
package ru.zenrara.valsavo.intercom.ui.activity.rtsp.intercom

import android.os.Handler
import android.os.Looper

import com.valsavo.android.voip.baresip.callquality.CallQuality

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.analytics.FlurryAnalyticRepository
import ru.zenrara.valsavo.intercom.module.intercom.DoorsRepository
import ru.zenrara.valsavo.intercom.module.intercom.IntercomInteractor
import ru.zenrara.valsavo.intercom.module.intercom.RtspUrlRefreshInteractor
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.module.preview.BasIpScreenshotRepository
import ru.zenrara.valsavo.intercom.module.preview.IntercomPreviewRepository
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter
import ru.zenrara.valsavo.intercom.utils.timerTask

import timber.log.Timber

class IntercomRtspPresenter(
    private val intercom: Intercom
) : BasePresenter<IntercomRtspView>() {

    /**
     * Both interactors are resolved lazily on first use; SYNCHRONIZED makes concurrent first
     * accesses share one instance.
     */
    private val intercomInteractor: IntercomInteractor by Di.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    private val rtspRefreshInteractor: RtspUrlRefreshInteractor by Di.inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * True from the start of an unlock request until an error or the delayed reset after success;
     * unlock returns early while it is set.
     */
    var isUnlocked: Boolean = false
    /**
     * Makes analytics record only the first connected or error event for this presenter; later
     * events still start or stop screenshot capture.
     */
    private var rtspEventReceived = false

    private var screenshotCaptureJob: Job? = null

    /**
     * subscribeView runs after super.bind so that view is set when setTitle and the playback calls
     * use it.
     */
    override fun bind(view: IntercomRtspView) {
        super.bind(view)
        subscribeView()
    }

    fun unlock() {
        if (isUnlocked) return

        isUnlocked = true
        FirebaseAnalitycsRepository.log("open_door_from_rtsp")
        // These fields are read before the coroutine launches, so the request uses the intercom's
        // values at tap time.
        val intercomId = intercom.intercomId
        val mode = intercom.mode
        val provider = intercom.provider

        presenterScope.launch {
            try {
                intercomInteractor.unlock(
                    provider = provider,
                    id = intercomId,
                    mode = mode
                )
                onSuccessUnlock()
            } catch (e: Exception) {
                // Any exception from the request is turned into a user-facing message by
                // DoorsRepository before it is shown.
                onErrorUnlock(DoorsRepository.getHumanException(e))
            }
        }
    }

    fun close() {
        view?.finishAndRemoveTask()
    }

    fun rtspConnected() {
        // Capture is (re)started on every connect event, before the one-time logging guard.
        subscribeScreenshotCapture()

        if (rtspEventReceived) return

        rtspEventReceived = true
        FirebaseAnalitycsRepository.logRtspConnected(intercomId = intercom.intercomId)
    }

    fun rtspError() {
        cancelScreenshotCapture()

        if (rtspEventReceived) return

        rtspEventReceived = true
        FirebaseAnalitycsRepository.logRtspError(intercomId = intercom.intercomId)
    }

    fun loadPreview() {
        // The stored preview takes priority over the saved stream screenshot; if neither exists,
        // the status block is shown instead.
        val savedScreenshot = IntercomPreviewRepository[intercom.provider, intercom.intercomId]
            ?: BasIpScreenshotRepository[intercom.provider, intercom.intercomId]

        presenterScope.launch {
            if (savedScreenshot != null) {
                view?.setPreview(savedScreenshot)
            } else {
                view?.showStatusBlock()
            }
        }
    }

    private fun onSuccessUnlock() {
        view?.showSnackbarWithMsg(App.mContext.getString(R.string.intercom_opened), false)
        view?.changeUnlockButtonState(drawableRes = R.drawable.ic_lock_open)

        // timerTask runs the block on its Timer's own thread, so the reset is posted to the main
        // looper where the view and isUnlocked are touched. isUnlocked stays true until 2000 ms
        // after success, so taps during that window are ignored.
        timerTask(2000) {
            Handler(Looper.getMainLooper()).post {
                view?.changeUnlockButtonState(drawableRes = R.drawable.ic_lock_closed)
                isUnlocked = false
            }
        }

        FirebaseAnalitycsRepository.log("open_door_from_rtsp_success")
        FlurryAnalyticRepository.logOpenDoorEvent("from_call_screen")
    }

    /**
     * The flag is cleared at once, so the user can retry straight away, unlike success, which
     * keeps it set for 2000 ms.
     */
    private fun onErrorUnlock(error: String) {
        FirebaseAnalitycsRepository.log("open_door_from_rtsp_error")
        view?.showSnackbarWithMsg(error, true)
        view?.shakeUnlockButton()
        isUnlocked = false
    }

    //Start periodic capture of screenshots from the stream
    private fun subscribeScreenshotCapture() {
        // If a preview is already stored, no stream screenshots are captured for this intercom.
        if (IntercomPreviewRepository.exists(intercom.provider, intercom.intercomId)) {
            // preview already exists
            return
        }

        // Any earlier loop is cancelled first, so repeated connect events never leave two loops
        // saving at once.
        screenshotCaptureJob?.cancel()
        screenshotCaptureJob = presenterScope.launch { screenshotCapture() }
    }

    private fun cancelScreenshotCapture() {
        screenshotCaptureJob?.cancel()
    }

    private suspend fun screenshotCapture() {
        withContext(Dispatchers.IO) {
            // The bitmap is read from the view on the main thread, while saving runs on the IO
            // dispatcher.
            var screenshotBitmap = withContext(Dispatchers.Main) {
                view?.getScreenshotBitmap()
            }
            // The loop has no exit condition; it stops only when its job is cancelled, which
            // surfaces at delay or at the main-thread switch. A null bitmap (no view or no frame)
            // is skipped and retried 3000 ms later.
            while (true) {
                if (screenshotBitmap != null) {
                    BasIpScreenshotRepository.save(
                        intercom.provider,
                        intercom.intercomId,
                        screenshotBitmap
                    )
                }
                delay(3000)
                //should be executed on the main thread
                screenshotBitmap = withContext(Dispatchers.Main) {
                    view?.getScreenshotBitmap()
                }
            }
        }
    }

    private fun subscribeView() {
        view?.setTitle(intercom.name)
        loadPreview()

        presenterScope.launch {
            // A failed refresh yields null and falls back to the intercom's stored URL. For
            // example, if the refresh throws and rtspUrl is stored, that URL plays; if both are
            // null, only an error is logged.
            val rtspUrl = runCatching {
                rtspRefreshInteractor.getRefreshedRtspUrl(intercom.intercomId, intercom.provider)
            }.getOrNull() ?: intercom.rtspUrl

            if (rtspUrl == null) {
                Timber.e("Rtsp url is null")
            } else {
                view?.startPlayRtspVideo(rtspUrl = rtspUrl, autoStart = true)
            }
        }
    }

    /**
     * Maps each quality level to a status dot and tooltip; Unknown leaves the current indicator
     * unchanged.
     */
    private fun onBandwidthStateChange(networkIndicator: CallQuality) {
        when (networkIndicator) {
            is CallQuality.Excellent -> view?.changeNetworkStatus(
                statusDrawable = R.drawable.dot_green,
                tooltip = R.string.excellent_connection
            )

            is CallQuality.Good -> view?.changeNetworkStatus(
                statusDrawable = R.drawable.dot_green_yellow,
                tooltip = R.string.good_connection
            )

            is CallQuality.Moderate -> view?.changeNetworkStatus(
                statusDrawable = R.drawable.dot_gray,
                tooltip = R.string.moderate_connection
            )

            is CallQuality.Poor -> view?.changeNetworkStatus(
                statusDrawable = R.drawable.dot_red,
                tooltip = R.string.poor_connection
            )

            is CallQuality.Unknown -> Unit
        }
    }
}
