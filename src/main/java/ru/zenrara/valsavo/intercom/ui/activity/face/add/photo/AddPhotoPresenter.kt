/*
 * Lets the user pick a face photo, prepares it and uploads it to the server as a new face or as a
 * replacement for an existing one, reporting progress and results to the view. Six BehaviorRelays
 * hold the screen state, and bind passes each one with a view callback to addMain, so a newly
 * bound view gets the latest values. When built with a faceId, the presenter downloads that face's
 * stored photo into the photo cache and shows it. checkPhoto runs the upload and turns server
 * error bodies into string resources. deleteFace removes the local photo file and the stored face.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.add.photo

import android.net.Uri

import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.UUID

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.core.component.inject

import retrofit2.HttpException

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.faceId.FaceIdMultipartInteractor
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao
import ru.zenrara.valsavo.intercom.module.network.NetworkStateRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.photoCache
import ru.zenrara.valsavo.intercom.repositories.WorkRepository
import ru.zenrara.valsavo.intercom.utils.FileDownloader
import ru.zenrara.valsavo.intercom.utils.applicationScope
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

import timber.log.Timber

/**
 * faceId is mutable: it starts null for a new face and is set after a successful upload, so later
 * uploads edit that face instead of adding another.
 */
class AddPhotoPresenter(
    private var faceId: Int?,
    private var preparePhotoInteractor: PreparePhotoInteractor
) : BasePresenter<AddPhotoView>() {

    private val faceIdDao: FaceIdDao by Di.inject()
    private val faceIdMultipartInteractor: FaceIdMultipartInteractor by Di.inject()

    private val interactor = AddPhotoInteractor()

    /**
     * Starts disabled and is enabled once a photo has been loaded or an upload attempt has
     * finished.
     */
    private val addButtonState: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    /**
     * Has no default value, so the view receives no photo until one is accepted. addTitle reads
     * its absolutePath, and deleteFace deletes its file.
     */
    private val photoState: BehaviorRelay<File> = BehaviorRelay.create()
    private val photoProgressState: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val overviewState: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(true)
    /**
     * An empty string means there is no error to show.
     */
    private val photoErrorState: BehaviorRelay<String> = BehaviorRelay.createDefault("")
    private val photoSuccessState: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /**
     * Runs in applicationScope rather than presenterScope. The photo file is deleted before the
     * try block, so it goes even if the DAO or work call fails. With a null faceId, only the file
     * is removed.
     */
    fun deleteFace(): Job = applicationScope.launch {
        photoState.value?.delete()
        try {
            faceId?.let {
                faceIdDao.delete(it)
                WorkRepository.deleteFace(it)
            }
        } catch (e: Throwable) {
            Timber.w(e)
        }
    }

    init {
        // Load the stored photo of an existing face into the local cache
        presenterScope.launch {
            // Returns early when there is no faceId or no stored record.
            faceIdDao.getById(faceId ?: return@launch)?.let { item ->

                if (item.photoUrl.isNullOrEmpty()) return@launch
                // A random UUID name gives each download its own file in the photo cache.
                val destinationPath = photoCache + File.separator + UUID.randomUUID() + ".jpg"

                // Emitted items are ignored. The file is read only in the completion callback,
                // after the download has finished.
                FileDownloader.download(
                    item.photoUrl.takeIf { !it.isNullOrEmpty() } ?: return@let,
                    destinationPath
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, {
                        Timber.e("Error loading photo")
                    }, {
                        // Processing failures are only logged, and the add button stays disabled
                        // unless the image was processed.
                        runCatching {
                            photoState.accept(interactor.proceedImage(File(destinationPath)))
                            addButtonState.accept(true)
                        }.onFailure {
                            Timber.e(it, "Error loading photo")
                        }
                    })
                    .addTo(dataCompositeDisposable)
            }
        }
    }

    override fun bind(view: AddPhotoView) {
        super.bind(view)
        addMain(addButtonState) {
            this@AddPhotoPresenter.view?.enableAddButton(it)
        }
        addMain(photoState) {
            this@AddPhotoPresenter.view?.setPhoto(it)
        }
        addMain(photoProgressState) {
            this@AddPhotoPresenter.view?.showPhotoProgress(it)
        }
        addMain(photoErrorState) {
            this@AddPhotoPresenter.view?.showPhotoError(it)
        }
        addMain(photoSuccessState) {
            this@AddPhotoPresenter.view?.showPhotoSuccess(it)
        }
        addMain(overviewState) {
            this@AddPhotoPresenter.view?.showOverviewState(it)
        }
    }

    /**
     * Shows the prepared photo at once and switches to the in-progress state, clearing any earlier
     * error or success, before checkPhoto starts the upload.
     */
    private fun proceedPhoto(photo: File) {
        photoState.accept(interactor.proceedImage(photo))
        addButtonState.accept(true)
        photoErrorState.accept("")
        photoSuccessState.accept(false)
        photoProgressState.accept(true)
        overviewState.accept(false)
    }

    fun addTitle() {
        // Does nothing until faceId is known. If no photo is loaded, an empty path is passed.
        faceId?.let { view?.addTitle(it, photoState.value?.absolutePath ?: "") }
    }

    /**
     * When offline, it resets the state, re-enables the add button and shows the network error.
     * When online, it only sets the in-progress state and disables the button.
     */
    fun checkImage(): Job = presenterScope.launch {
        val isOnline = NetworkStateRepository.isOnline()
        if (!isOnline) {
            photoErrorState.accept("")
            photoSuccessState.accept(false)
            photoProgressState.accept(false)
            addButtonState.accept(true)
            view?.showNetworkError()
            return@launch
        }

        try {
            photoErrorState.accept("")
            photoSuccessState.accept(false)
            photoProgressState.accept(true)
            addButtonState.accept(false)
        } catch (e: Throwable) {
            photoErrorState.accept(e.message ?: "")
            photoSuccessState.accept(false)
            photoProgressState.accept(false)
            addButtonState.accept(true)
            view?.showNetworkError()
        }
    }

    fun checkPhoto(uri: Uri) {
        presenterScope.launch {
            // The local copy fixes the id for this launch, so the add-or-edit choice uses the
            // value from the moment checkPhoto was called.
            val faceId = faceId
            overviewState.accept(false)
            runCatching {
                val photo = preparePhotoInteractor.proceedImage(uri)
                proceedPhoto(photo)
                if (faceId != null) {
                    faceIdMultipartInteractor.editFace(
                        id = faceId,
                        photo = photo
                    )
                } else {
                    // On a new face, the returned id is also stored in
                    // UserRepository.notAddedFaceId.
                    faceIdMultipartInteractor.addFace(
                        photo = photo
                    ).also { UserRepository.notAddedFaceId = it.id }
                }
            }.onSuccess {
                // Keeping the returned id means the next checkPhoto edits this face and addTitle
                // can proceed.
                this@AddPhotoPresenter.faceId = it.id
                photoErrorState.accept("")
                photoSuccessState.accept(true)
                photoProgressState.accept(false)
                addButtonState.accept(true)
            }.onFailure {
                Timber.w(it)
                // Errors that are not HttpException, or responses without a body, give an empty
                // string, which matches no branch and falls to face_detect_desc_1.
                val errorBody = (it as? HttpException)?.response()?.errorBody()?.string().orEmpty()
                // Map server error messages to user-facing texts
                when {
                    // Branches are checked in order and the first substring found wins. For
                    // example, a body containing "more than one detection" shows
                    // face_detect_multiply_face, and "detection confidence is less than required"
                    // shows face_detect_desc_1.
                    errorBody.contains("не может быть пустым") -> {
                        photoErrorState.accept(App.mContext.getString(R.string.face_detect_desc_2))
                    }

                    errorBody.contains("Antispoofing") -> {
                        photoErrorState.accept(App.mContext.getString(R.string.face_detect_desc_2))
                    }

                    errorBody.contains("Uploaded image is very close to some image") -> {
                        photoErrorState.accept(App.mContext.getString(R.string.face_detect_already_exist))
                    }

                    errorBody.contains("no detections found") -> {
                        photoErrorState.accept(App.mContext.getString(R.string.face_detect_desc_2))
                    }

                    errorBody.contains("more than one detection") -> {
                        photoErrorState.accept(App.mContext.getString(R.string.face_detect_multiply_face))
                    }

                    errorBody.contains("face is blurred") -> {
                        photoErrorState.accept(App.mContext.getString(R.string.face_detect_desc_2))
                    }

                    errorBody.contains("detection confidence is less than required") -> {
                        photoErrorState.accept(App.mContext.getString(R.string.face_detect_desc_1))
                    }

                    errorBody.contains("detection is too small") -> {
                        photoErrorState.accept(App.mContext.getString(R.string.face_detect_desc_2))
                    }

                    else -> {
                        photoErrorState.accept(App.mContext.getString(R.string.face_detect_desc_1))
                    }
                }
                // Every failure ends the same way: progress is hidden, success is cleared and the
                // add button is re-enabled so the user can try again.
                photoSuccessState.accept(false)
                photoProgressState.accept(false)
                addButtonState.accept(true)
            }
        }
    }

}
