/*
 * Declares Retrofit endpoints for one call-session backend: fetch the last open session, then pick
 * it up or hang it up, each suspending and pinning an API version by header.
 */
package ru.zenrara.valsavo.intercom.module.call_session.api.da

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query
import ru.zenrara.valsavo.intercom.module.call_session.api.da.entity.LastActiveSession

interface DaCallSessionApi {

    @GET("api/call_sessions/last_open")
    @Headers("API-VERSION: 2")
    suspend fun activeSession(): LastActiveSession

    /**
     * The leading slash resolves this path from the host root, dropping any path in the base URL,
     * unlike the other endpoints; proper_id is sent as true unless overridden.
     */
    @GET("/api/call_sessions/{id}/pick_up")
    @Headers("API-VERSION: 2")
    suspend fun pickup(
        @Path("id") callId: Int,
        @Query("customer_device_id") deviceId: Int,
        @Query("proper_id") properId: Boolean = true
    ): Response<Void>?

    @FormUrlEncoded
    @Headers("API-VERSION: 1")
    @PATCH("api/customers/intercoms/hangup")
    suspend fun hangup(
        @Field("call_id") callId: String,
    ): Response<Void>?
}
