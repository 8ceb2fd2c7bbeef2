/*
 * Retrofit endpoint that returns one page of buildings for a key number, by default asking for 50
 * per page and only buildings that have a location.
 */
package ru.zenrara.valsavo.intercom.module.add_apartment.iot

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface GeoApiIoT {
    @GET("api/internal/v1/buildings")
    suspend fun getBuildingsIoT(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int = 50,
        @Query("key_number") key: String,
        @Query("q[location_not_null]") locationNotNull: Int = 1
    ): Response<List<BuildingLocationIoT>>
}
