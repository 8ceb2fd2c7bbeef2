/*
 * Declares what the call screen exposes to its presenter: call state, ringtone and unlock-button
 * control, preview and permission steps, video placeholder, and connection and network feedback.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import android.graphics.Bitmap

import com.valsavo.android.voip.callmanager.CallState

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface ICallView : IView {
    fun setCallState(callState: CallState)

    fun finishAndRemoveTask()
    fun onStopRingtone()
    fun restartRingtone()
    fun shakeUnlockButton()
    fun changeUnlockButtonState(stateBtn: Int)

    fun showPreview()
    fun checkPermissions()
    fun makeCall()

    fun errorCallTo()
    fun setTitle(title: String)
    fun hideVideoPlaceholder()
    fun setVideoPlaceholder(bitmapPlaceholder: Bitmap)

    fun stopedBaresip()
    fun showSnackbarWithMsg(message: String, isError: Boolean)
    fun changeConnectionStatus(status: Int)
    fun toggleConnectStatusViewVisibility(isVisible: Boolean)
    /**
     * These overloads differ only in whether the connection name arrives as an Int or as a String.
     */
    fun changeNetworkStatus(status: Int, connectionName: Int)
    fun changeNetworkStatus(status: Int, connectionName: String)
}
