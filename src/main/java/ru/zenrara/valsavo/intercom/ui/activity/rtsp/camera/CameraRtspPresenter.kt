/*
 * Runs one camera's RTSP screen: bind starts a coroutine that loads the camera by id, shows its
 * name and any stored preview, then fetches a refreshed stream link and starts playback. If either
 * the camera or the link is missing, the task is finished instead. Every view call goes through
 * the nullable view, so each one is skipped when no view is bound.
 */
package ru.zenrara.valsavo.intercom.ui.activity.rtsp.camera

import kotlinx.coroutines.launch
import org.koin.core.component.get
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.cameras.CameraRtspUrlRefreshInteractor
import ru.zenrara.valsavo.intercom.module.cameras.db.cameras.CamerasDao
import ru.zenrara.valsavo.intercom.module.preview.CameraPreviewRepository
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

class CameraRtspPresenter(
    private val id: Int
) : BasePresenter<CameraRtspView>() {

    private val camerasDao: CamerasDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Di.get() }
    private val rtspRefreshInteractor: CameraRtspUrlRefreshInteractor by lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) {
        Di.get()
    }

    override fun bind(view: CameraRtspView) {
        super.bind(view)
        subscribeView()
    }

    fun close() {
        view?.finishAndRemoveTask()
    }

    fun loadPreview() {
        val preview = CameraPreviewRepository.get(id) ?: return
        presenterScope.launch {
            view?.setPreview(preview)
        }
    }

    private fun subscribeView() {
        presenterScope.launch {
            // With no view bound, the safe call yields Unit?, so the trailing ?: Unit keeps the
            // early return typed as Unit; the link lookup below uses the same pattern.
            val camera = camerasDao.getCamera(id)
                ?: return@launch view?.finishAndRemoveTask() ?: Unit
            view?.setTitle(camera.name)
            loadPreview()
            val link = rtspRefreshInteractor.getRefreshedLink(id)
                ?: return@launch view?.finishAndRemoveTask() ?: Unit
            view?.startPlayRtspVideo(link)
        }
    }
}
