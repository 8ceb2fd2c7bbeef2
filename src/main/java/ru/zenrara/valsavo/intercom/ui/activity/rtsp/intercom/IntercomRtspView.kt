/*
 * Declares what an intercom stream screen offers its presenter: playback with an auto-start
 * choice, preview and title, a screenshot bitmap that may be null, network status and unlock
 * button updates, and snackbar messages.
 */
package ru.zenrara.valsavo.intercom.ui.activity.rtsp.intercom

import android.graphics.Bitmap
import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface IntercomRtspView : IView {
    fun startPlayRtspVideo(rtspUrl: String, autoStart: Boolean)
    fun finishAndRemoveTask()
    fun setPreview(drawable: Bitmap)
    fun getScreenshotBitmap(): Bitmap?
    fun setTitle(title: String)
    fun showStatusBlock()
    fun changeNetworkStatus(statusDrawable: Int, tooltip: Int)
    fun changeUnlockButtonState(drawableRes: Int)
    fun shakeUnlockButton()
    fun showSnackbarWithMsg(msg: String, error: Boolean)
}
