/*
 * Declares one suspending Retrofit POST that registers a property from its number, key number and
 * building id, and returns the parsed Property inside a Response.
 */
package ru.zenrara.valsavo.intercom.module.apartment.api.da

import retrofit2.Response
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import ru.zenrara.valsavo.intercom.module.apartment.api.da.entity.Property

interface DaApartmentApi {

    /**
     * Every field is sent as a bracketed query parameter rather than a body, and type defaults to
     * Apartment.
     */
    @Headers("API-VERSION: 2")
    @POST("/api/customers/properties")
    suspend fun addProperty(
        @Query("property[number]") propertyNumber: String,
        @Query("property[key_number]") privateKey: String,
        @Query("property[building_id]") buildingNumber: Int,
        @Query("property[type]") type: String = "Apartment",
    ): Response<Property>
}
