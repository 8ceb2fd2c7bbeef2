/*
 * A view supplies its Context and can generate an id string.
 */
package ru.zenrara.valsavo.intercom.utils.mvp

import android.content.Context

interface IView {
    fun getContext(): Context?

    fun generateViewId(): String
}
