/*
 * Drives a screen where the user names a captured face photo. On creation it looks the face up in
 * the local database and, if found, prefills the title and enables the add button. bind shows the
 * photo and pushes the button state and title relays into the view. registerTitleObservable tracks
 * the typed text into the title field. add sends that text to the server, stores the returned
 * record locally, then deletes the photo and closes the screen.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.add.title

import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

import java.io.File

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.faceId.FaceIdMultipartInteractor
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdLocal
import ru.zenrara.valsavo.intercom.module.network.NetworkStateRepository
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

import timber.log.Timber

class AddTitlePresenter(
    private val photoPath: String,
    private val faceId: Int
) :
    BasePresenter<AddTitleView>() {

    private val faceIdDao: FaceIdDao by Di.inject()
    private val faceIdMultipartInteractor: FaceIdMultipartInteractor by Di.inject()

    /**
     * Starts false, so the button stays disabled until non-blank text or a stored face arrives;
     * the relay replays its latest value on each bind.
     */
    private val addButtonState = BehaviorRelay.createDefault(false)
    private val titleRelay = BehaviorRelay.create<String>()

    /**
     * Only the registered text observable writes this, and add reads only this field, so add does
     * nothing until that observable emits.
     */
    private var title = ""
    /**
     * Blocks repeated add taps while a request runs; it is cleared again on the offline and finish
     * paths.
     */
    private var isAddClicked = false

    init {
        // Prefill the title when the face is already stored locally
        presenterScope.launch {
            faceIdDao.getById(faceId)?.let {
                titleRelay.accept(it.title)
                addButtonState.accept(true)
            }
        }
    }

    override fun bind(view: AddTitleView) {
        super.bind(view)

        this.view?.setPhoto(File(photoPath))

        addMain(addButtonState) {
            this.view?.enableAddButton(it)
        }

        addMain(titleRelay){
            this.view?.setTitle(it)
        }
    }

    fun registerTitleObservable(observable: Observable<CharSequence>) {
        observable
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Whitespace-only text such as "  " disables the button but is still stored; add
                // itself checks only isEmpty.
                if (it.isNotEmpty() && !it.isBlank())
                    addButtonState.accept(true)
                else
                    addButtonState.accept(false)
                title = it.toString()
            }
            .addTo(viewCompositeDisposable)
    }

    fun add(): Job = presenterScope.launch {
        if (isAddClicked || title.isEmpty()) return@launch
        isAddClicked = true

        if (!NetworkStateRepository.isOnline()) {
            view?.showNetworkError()
            isAddClicked = false
            return@launch
        }

        runCatching {
            val faceIdModel = faceIdMultipartInteractor.editFace(faceId, title)
            // Maps the server's syncStatus string to true only when it equals "Synced"; a null
            // title becomes "".
            faceIdDao.put(
                FaceIdLocal(
                    id = faceIdModel.id,
                    photoUrl = faceIdModel.photo,
                    title = faceIdModel.title ?: "",
                    syncStatus = faceIdModel.syncStatus == "Synced"
                )
            )
        }.onSuccess {
            // Reached only when both the server edit and the local put succeed; on any exception
            // the photo is kept and the screen stays open.
            deletePhoto()
            view?.exit()
        }.onFailure {
            Timber.e(it)
        }

        isAddClicked = false
    }

    /**
     * Skips an empty path or a missing file, and ignores the result of delete.
     */
    private fun deletePhoto() {
        if (photoPath.isNotEmpty()) {
            val file = File(photoPath)
            if (file.exists()) {
                file.delete()
            }
        }
    }

}
