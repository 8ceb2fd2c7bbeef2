/*
 * Picks the face-ID route from the stored faces. bind starts collecting faceIdDao.getAll() in
 * viewScope, and each emitted list sends the view to the overview when it is empty, or to the face
 * list otherwise.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.main

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao
import ru.zenrara.valsavo.intercom.utils.mvp.BasePresenter

class FaceIdPresenter : BasePresenter<FaceIdView>() {
    private val faceIdDao: FaceIdDao by Di.inject()

    override fun bind(view: FaceIdView) {
        super.bind(view)

        checkFaces()
    }

    private fun checkFaces() {
        faceIdDao.getAll()
            .onEach {
                if (it.isEmpty()) {
                    // The safe call skips navigation whenever no view is attached.
                    view?.openOverView()
                } else {
                    view?.openAllFaces()
                }
            }
            .launchIn(viewScope)
    }
}
