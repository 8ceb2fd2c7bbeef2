/*
 * Contract for a presenter that is bound and unbound to a view, saved and removed under a view id
 * string, and finally destroyed.
 */
package ru.zenrara.valsavo.intercom.utils.mvp

import android.content.Context
import android.os.Bundle

interface IPresenter<T : IView> {
    fun savePresenter(viewId: String)

    fun removePresenter(viewId: String)

    fun bind(view: T)

    fun unbind()

    fun saveState(bundle: Bundle)

    fun restoreState(bundle: Bundle)

    val view: T?

    val context: Context?

    fun destroyPresenter()

    fun onFirstViewBind(view: T)

}
