/*
 * Lists the screen operations the history presenter calls. These are show/hide toggles for the
 * content, placeholder and three progress indicators, error text, scrolling to the top, and
 * opening an item's screenshot.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.history

import android.view.View

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface HistoryView : IView {
    fun scrollToFirst()
    fun showError(errorString: String)
    fun showContent(show: Boolean, events: List<UiItem>)
    fun showEmptyPlaceholder(show: Boolean)
    fun showProgress(show: Boolean)
    fun showRefreshProgress(show: Boolean)
    fun showPageProgress(show: Boolean)
    fun openScreenshot(event: HistoryItem, view: View)
}
