/*
 * Navigation callbacks that the face-ID presenter invokes on its activity.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.main

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface FaceIdView : IView {
    fun openAllFaces()
    fun openOverView()
}
