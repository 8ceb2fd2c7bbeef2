/*
 * Screen callbacks for the title presenter: show photo and title, toggle add, report offline,
 * close.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.add.title

import java.io.File

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface AddTitleView : IView {

    fun setPhoto(photo: File)

    fun exit()

    fun enableAddButton(enable: Boolean)

    fun setTitle(title: String)

    fun showNetworkError()

}
