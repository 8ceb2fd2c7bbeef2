/*
 * Declares what a camera stream screen offers its presenter: playback, preview, title, closing,
 * permission checks and snackbar messages.
 */
package ru.zenrara.valsavo.intercom.ui.activity.rtsp.camera

import android.graphics.Bitmap
import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface CameraRtspView : IView {
    fun startPlayRtspVideo(url: String)
    fun finishAndRemoveTask()
    fun setPreview(drawable: Bitmap)
    fun setTitle(title: String)

    fun checkPermissions()
    fun showSnackbarWithMsg(msg: String, error: Boolean)
}
