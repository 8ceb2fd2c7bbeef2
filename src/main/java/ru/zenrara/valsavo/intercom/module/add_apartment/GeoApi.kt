/*
 * Retrofit call that fetches one page of buildings and sends an API-VERSION 2 header.
 */
package ru.zenrara.valsavo.intercom.module.add_apartment

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface GeoApi {
    /**
     * Defaults ask for 50 buildings per page that have a location. The full Response is returned
     * so callers can read its headers.
     */
    @GET("/api/v2/buildings")
    @Headers("API-VERSION: 2")
    suspend fun getBuildings(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int = 50,
        @Query("q[location_not_null]") locationNotNull: Int = 1,
        @Query("key_number") key: String?
    ): Response<List<BuildingLocation>>
}
