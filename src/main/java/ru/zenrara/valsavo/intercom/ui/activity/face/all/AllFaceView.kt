/*
 * Callbacks the face list presenter drives: opening a face for editing, showing the list, and
 * showing messages that default to non-error.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.all

import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdLocal
import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface AllFaceView : IView {
    fun editFace(face: FaceIdLocal)

    fun showContent(content: List<FaceIdLocal>)

    fun showMessage(message: String, isError: Boolean = false)
}
