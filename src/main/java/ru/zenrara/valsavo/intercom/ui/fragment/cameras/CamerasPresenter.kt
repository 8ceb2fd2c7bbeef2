/*
 * Feeds camera sections to a CamerasView. On creation it starts a data refresh and merges the
 * interactor's sections with the preview flow into a replaying shared flow, which each bound view
 * collects. A preview download runs in the application scope, started and stopped by the
 * subscribe/unsubscribe pair. Expand and collapse requests go straight to the sections interactor.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.cameras

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.cameras.CamerasInteractor
import ru.zenrara.valsavo.intercom.module.cameras.db.CameraSectionsInteractor
import ru.zenrara.valsavo.intercom.module.preview.CameraPreviewRepository
import ru.zenrara.valsavo.intercom.utils.applicationScope
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

import timber.log.Timber

class CamerasPresenter : BasePresenter<CamerasView>() {

    private val camerasInteractor: CamerasInteractor by Di.inject()
    private val sectionsInteractor: CameraSectionsInteractor by Di.inject()

    private var viewJob: Job? = null

    /**
     * Replays the latest list to each newly bound view; with one extra slot and DROP_OLDEST, emit
     * never suspends and an undelivered older list gives way to the newer one.
     */
    private val cameras = MutableSharedFlow<List<UICamerasSection>>(1, 1, BufferOverflow.DROP_OLDEST)

    init {
        refreshCameras()
        // Re-emit the sections whenever the preview cache changes
        combine(camerasInteractor.getCameras(), CameraPreviewRepository.getPreviewFlow()) { groupedCameras, _ ->
            groupedCameras
        }
            .onEach { cameras.emit(it) }
            .launchIn(presenterScope)
    }

    override fun bind(view: CamerasView) {
        super.bind(view)

        // Because of the replay, a fresh bind gets the current list at once.
        cameras
            .onEach { this@CamerasPresenter.view?.updateList(it) }
            .launchIn(viewScope)
    }

    fun subscribeVisibleDisposables() {
        // Keeps at most one downloader; since it runs in applicationScope, only
        // unsubscribeVisibleDisposables stops it.
        if (viewJob != null) return

        viewJob = CameraPreviewRepository.previewDownloader()
            .catch { Timber.w(it) }
            .launchIn(applicationScope)
    }

    fun unsubscribeVisibleDisposables() {
        with(viewJob) {
            this?.cancel()
            viewJob = null
        }
    }

    fun expandSection(name: String) = presenterScope.launch {
        sectionsInteractor.expand(name)
    }

    fun collapseSection(name: String) = presenterScope.launch {
        sectionsInteractor.collapse(name)
    }

    /**
     * Errors from refreshData are only logged, not rethrown.
     */
    private fun refreshCameras() = presenterScope.launch {
        try {
            camerasInteractor.refreshData()
        } catch (e: Throwable) {
            Timber.w(e)
        }
    }
}
