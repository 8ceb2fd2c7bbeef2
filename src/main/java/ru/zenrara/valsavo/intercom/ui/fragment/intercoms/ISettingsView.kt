/*
 * Declares the settings-screen view contract, extending IView, for navigation, title, Face ID
 * visibility, phone and user-info display, and error messages.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.intercoms

import android.graphics.drawable.Drawable

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface ISettingsView : IView {

    fun startAddApartment()

    fun openBaresipSettings()

    fun setTitle(title: String)

    fun showFaceId(show: Boolean)

    fun setPhoneBlock(formattedPhone: String)

    fun setUserInfoBlock(avatar: Drawable, name: String, surname: String)

    fun hideUserBlock()

    fun showStringError(errorString: String)

    /**
     * The nullable Unit return lets implementations return null, so callers cannot assume a
     * non-null result.
     */
    fun finish(): Unit?

}
