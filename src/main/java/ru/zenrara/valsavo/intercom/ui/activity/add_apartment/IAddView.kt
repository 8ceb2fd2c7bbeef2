/*
 * Lists what the add-apartment screen must do: take the lists of houses, streets, districts and
 * cities, show its state and error messages, enable its button and open the map.
 */
package ru.zenrara.valsavo.intercom.ui.activity.add_apartment

import ru.zenrara.valsavo.intercom.utils.mvp.IView

interface IAddView : IView {
    fun setHouses(houses: List<String>)
    fun setStreets(streets: List<String>)
    fun setDistricts(districts: List<String>)
    fun setCities(cities: List<String>)
    fun setState(state: Int)

    fun hideErrorMessage()
    fun showErrorMessage(errorRes: Int)
    fun showErrorSnack(errorRes: Int)
    fun showErrorOnButton()
    fun clear(state: Int)

    fun enableButton(enable: Boolean)

    fun goToMapActivity()
}
