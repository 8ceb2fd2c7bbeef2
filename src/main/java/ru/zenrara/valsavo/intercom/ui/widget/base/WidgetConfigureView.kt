/*
 * Contract for the widget configuration screen: show or hide the loading, error and placeholder
 * indicators, and replace the intercom section list.
 */
package ru.zenrara.valsavo.intercom.ui.widget.base

import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelsSection
import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface WidgetConfigureView : IView {

    fun showLoading(show: Boolean)

    fun showError(show: Boolean)

    fun showPlaceholder(show: Boolean)

    fun updateList(data: List<IntercomModelsSection>)

    enum class IntercomListStates {
        STATE_LOADING, STATE_EMPTY, STATE_ERROR, STATE_NORMAL
    }
}
