/*
 * Declares the Retrofit calls for personal intercoms. Intercoms can be listed either as a suspend
 * call or as a paged RxJava Single that starts at page 1. The other calls unlock a relay by id and
 * create or update a user's settings for a relay. Both POST calls return the raw Response with an
 * Error body type.
 */
package ru.zenrara.valsavo.intercom.module.intercom.api.iot

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.Error
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.IotIntercom
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.UserSettings

interface IotIntercomApi {
    @GET("api/alfred/v1/personal/intercoms")
    suspend fun getIntercomsCoroutine(): List<IotIntercom>

    @GET("api/alfred/v1/personal/intercoms")
    fun getIntercoms(@Query("page") page: Int = 1): Single<List<IotIntercom>>

    @POST("api/alfred/v1/personal/relays/{id}/unlock")
    suspend fun unlockRelay(@Path("id") id: Int): Response<Error>

    @POST("api/alfred/v1/personal/users_relays/{id}/update_or_create")
    suspend fun changeRelayUserSettings(@Path("id") id: Int, @Body userSettings: UserSettings): Response<Error>
}
