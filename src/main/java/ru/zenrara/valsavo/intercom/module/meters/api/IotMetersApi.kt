/*
 * Retrofit endpoint fetching the personal meter list in one suspending GET.
 */
package ru.zenrara.valsavo.intercom.module.meters.api

import retrofit2.http.GET

interface IotMetersApi {
    @GET("/api/alfred/v1/personal/meters")
    suspend fun getMeters(): List<MeterEntity>
}
