/*
 * Groups the property lists that Gson reads from the apartments, parking_places, storerooms and
 * bkfns keys, each typed as the same Property record and each nullable.
 */
package ru.zenrara.valsavo.intercom.module.apartment.api.da.entity

import com.google.gson.annotations.SerializedName

class Properties {

    /**
     * This property has no initializer, so the constructor must supply apartments, while the other
     * three lists fall back to null.
     */
    @SerializedName("apartments")
    var apartments: List<Property>?

    @SerializedName("parking_places")
    var parkingPlaces: List<Property>? = null

    @SerializedName("storerooms")
    var storerooms: List<Property>? = null

    @SerializedName("bkfns")
    var bkfns: List<Property>? = null

    constructor(
        apartments: List<Property>?,
        parkingPlaces: List<Property>? = null,
        storerooms: List<Property>? = null,
        bkfns: List<Property>? = null,
    ) {
        this.apartments = apartments
        this.parkingPlaces = parkingPlaces
        this.storerooms = storerooms
        this.bkfns = bkfns
    }
}
