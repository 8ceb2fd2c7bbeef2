/*
 * Contract through which the presenter pushes each new list of meter sections.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.meters

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface MetersView : IView {
    fun updateList(data: List<UIMeterSection>)
}
