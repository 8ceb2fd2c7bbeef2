/*
 * Runs the face list screen. On bind it collects the DAO's face stream and sends each list to the
 * view. The delete actions remove faces through WorkRepository and then from the DAO. Once every
 * remaining face has syncStatus true, the not-synced flags in FaceIdPreferencesRepository are
 * cleared. The two query methods combine those flags with the network tracker to decide whether to
 * offer deleting unsynced faces.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.all

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdLocal
import ru.zenrara.valsavo.intercom.module.network.NetworkStatusTracker
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import ru.zenrara.valsavo.intercom.repositories.WorkRepository
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

class AllFacePresenter : BasePresenter<AllFaceView>() {

    private val faceIdDao: FaceIdDao by Di.inject()
    private val networkStatusTracker: NetworkStatusTracker by Di.inject()

    override fun bind(view: AllFaceView) {
        super.bind(view)

        // Collection starts here, so it runs in viewScope while a view is bound.
        checkFaces()
    }

    fun edit(face: FaceIdLocal) {
        view?.editFace(face)
    }

    fun delete(face: FaceIdLocal) = presenterScope.launch {
        // The face is read again by id; if it is already gone, nothing is deleted and no message
        // is shown.
        val faceFromDb = faceIdDao.getById(face.id) ?: return@launch

        WorkRepository.deleteFace(faceFromDb.id)
        faceIdDao.delete(faceFromDb.id)

        // Despite the name, true means every remaining face is synced, and it is also true when no
        // faces remain.
        val allNotSyncedFaces = faceIdDao.getAllSingle().all { it.syncStatus }

        if (allNotSyncedFaces) {
            FaceIdPreferencesRepository.isNotSyncedFacesExist = false
            FaceIdPreferencesRepository.isDeleteNotSyncedFacesSuggestShowed = true
        }

        view?.showMessage(App.mContext.getString(R.string.face_id_delete_face_success))
    }

    private fun checkFaces() {
        // Each emission gets an extra entry with id -1 and empty fields appended, so the view
        // always receives at least one item.
        faceIdDao.getAll().onEach { list ->
            view?.showContent(list + listOf(FaceIdLocal(id = -1, "", "", false)))
        }.launchIn(viewScope)
    }

    fun setNotSyncedFacesDeleteSuggestShowed() {
        FaceIdPreferencesRepository.isDeleteNotSyncedFacesSuggestShowed = true
    }

    fun deleteAllNotSyncedFaces() {
        presenterScope.launch(Dispatchers.IO) {
            // Only faces with syncStatus false are removed, one at a time, on the IO dispatcher.
            faceIdDao.getAllSingle().filter { !it.syncStatus }.forEach {
                WorkRepository.deleteFace(it.id)
                faceIdDao.delete(it.id)
            }

            val allNotSyncedFaces = faceIdDao.getAllSingle().all { it.syncStatus }

            if (allNotSyncedFaces) {
                FaceIdPreferencesRepository.isNotSyncedFacesExist = false
                FaceIdPreferencesRepository.isDeleteNotSyncedFacesSuggestShowed = true
            }
        }
    }

    fun isNotSyncedFacesDeleteSuggestNeedShow(): Boolean {
        return networkStatusTracker.isOnline() &&
            FaceIdPreferencesRepository.isNotSyncedFacesExist &&
            !FaceIdPreferencesRepository.isDeleteNotSyncedFacesSuggestShowed
    }

    fun isHasInternetAndNotSyncedExist() = networkStatusTracker.isOnline() &&
        FaceIdPreferencesRepository.isNotSyncedFacesExist
}
