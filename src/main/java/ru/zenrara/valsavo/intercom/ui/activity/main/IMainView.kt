/*
 * Declares what the main screen offers its presenter: the content container, screen navigation,
 * call and face-ID actions, and meter and camera visibility.
 */
package ru.zenrara.valsavo.intercom.ui.activity.main

import android.view.View

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface IMainView : IView {
    fun getContentView(): View
    fun updateNotifications()
    fun showNotSyncedFacesDialog()
    fun openIntercomsScreen()
    fun openHistoryScreen()
    fun attachToActiveCall()
    fun startFaceIdPreview()
    fun showMeters(show: Boolean)
    fun showCameras(show: Boolean)
}
