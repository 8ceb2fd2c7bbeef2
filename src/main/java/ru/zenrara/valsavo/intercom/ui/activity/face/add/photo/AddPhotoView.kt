/*
 * Screen callbacks for adding a photo: visibility toggles for overview, progress, success and the
 * add button, plus photo display, error reporting and title entries.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.add.photo

import ru.zenrara.valsavo.intercom.utils.mvp.IView
import java.io.File

interface AddPhotoView : IView {

    fun showOverviewState(isVisible: Boolean)

    fun showPhotoProgress(show: Boolean)

    fun setPhoto(photo: File)

    fun showPhotoError(message: String)

    fun showPhotoSuccess(show: Boolean)

    fun addTitle(id: Int, photoPath: String)

    fun enableAddButton(enable: Boolean)

    fun showNetworkError()
}
