/*
 * Declares what a screen listing intercom sections must offer a presenter: switching loading,
 * error, placeholder and feature notices, replacing the list, and opening the rename dialog or the
 * add-apartment flow.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.intercoms

import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelsSection
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface IntercomsView : IView {

    /**
     * These are four distinct list states, though no method here takes or returns one.
     */
    enum class IntercomListStates {
        STATE_LOADING,
        STATE_EMPTY,
        STATE_ERROR,
        STATE_NORMAL
    }

    fun showStringError(errorString: String)
    fun showError(show: Boolean)
    fun showLoading(show: Boolean)
    fun updateList(data: List<IntercomModelsSection>)
    fun showEditNameDialog(intercom: Intercom)
    fun showPlaceholder(show: Boolean)
    fun showSilentFeature(show: Boolean)
    fun showRestrictedFuncInfo(show: Boolean)
    fun startAddApartment()
}
