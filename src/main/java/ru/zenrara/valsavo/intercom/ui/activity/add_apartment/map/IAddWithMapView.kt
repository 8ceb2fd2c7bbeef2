/*
 * Declares what a map-based apartment-adding screen must offer its caller: messages, progress,
 * address suggestions, building points, map selection and hand-off to key setup.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment.map

import androidx.annotation.StringRes
import com.yandex.mapkit.geometry.Point
import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface IAddWithMapView : IView  {
    fun showToast(@StringRes messageRes: Int)
    fun showProgress(show: Boolean)
    fun enableRoom(enable: Boolean)
    fun enableAddButton(enable: Boolean)
    fun setAddressSuggests(suggests: List<String>)
    fun applySuggest(point: Point, text: String)
    fun hideErrorMessage()
    fun showErrorMessage(@StringRes errorRes: Int)
    fun showErrorSnack(@StringRes errorRes: Int)
    fun setBuildings(buildings : List<Point>)
    /**
     * A null point is accepted, so the selection can be cleared.
     */
    fun refreshSelection(point: Point?)
    fun toSetKey(building: Int?, buildingUid: String?, number: String)
    /**
     * This is the only member that returns a value.
     */
    fun addressHasFocus(): Boolean
    fun showSuccess()
}
