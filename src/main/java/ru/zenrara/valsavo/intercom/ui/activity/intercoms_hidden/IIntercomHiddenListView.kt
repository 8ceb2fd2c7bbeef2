/*
 * Callbacks a presenter drives on the hidden-intercoms screen: separate show/hide toggles for
 * error, placeholder and loading, plus a full list replacement.
 */
package ru.zenrara.valsavo.intercom.ui.activity.intercoms_hidden

import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface IIntercomHiddenListView : IView {

    fun showError(show: Boolean)

    fun showPlaceholder(show: Boolean)

    fun showLoading(show: Boolean)

    fun updateList(data: List<Intercom>)

    fun showStringError(errorString: String)

    enum class IntercomListStates {
        STATE_LOADING,
        STATE_EMPTY,
        STATE_ERROR,
        STATE_NORMAL
    }
}
