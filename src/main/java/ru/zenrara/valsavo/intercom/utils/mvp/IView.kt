package ru.zenrara.valsavo.intercom.utils.mvp

import android.content.Context

/**
 * Read by BasePresenter.getContext only while the view is bound.
 */
interface IView {
    val context: Context

    fun generateViewId(): String
}
