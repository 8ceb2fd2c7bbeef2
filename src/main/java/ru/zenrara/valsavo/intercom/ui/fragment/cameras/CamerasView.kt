/*
 * Receives the whole section list on each emission of the presenter's flow.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.cameras

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface CamerasView : IView {
    fun updateList(data: List<UICamerasSection>)
}
