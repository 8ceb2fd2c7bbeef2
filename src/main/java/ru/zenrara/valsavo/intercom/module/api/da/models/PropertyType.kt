/*
 * Enumerates four kinds of property; their ordinals follow the order they are declared in.
 */
package ru.zenrara.valsavo.intercom.module.api.da.models

import com.google.errorprone.annotations.Keep

@Keep
enum class PropertyType {
    Apartment,
    ParkingPlace,
    Storeroom,
    Bkfn
}
