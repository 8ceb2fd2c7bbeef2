/*
 * Declares a suspending Retrofit POST that sends KeyParams as a JSON body to add a key, and reads
 * no payload back.
 */
package ru.zenrara.valsavo.intercom.module.apartment.api.iot

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

import ru.zenrara.valsavo.intercom.module.apartment.api.iot.entity.KeyParams

interface IotApartmentApi {
    @POST("/api/alfred/v1/personal/geo_units_users/add_key")
    suspend fun addProperty(@Body keyParams: KeyParams): Response<Void>
}
