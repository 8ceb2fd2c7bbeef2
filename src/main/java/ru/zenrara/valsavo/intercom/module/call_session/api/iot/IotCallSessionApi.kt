/*
 * Declares Retrofit endpoints for a second call-session backend: the current session is fetched,
 * then picked up or hung up by its numeric id with POST, each function suspending.
 */
package ru.zenrara.valsavo.intercom.module.call_session.api.iot

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import ru.zenrara.valsavo.intercom.module.call_session.api.iot.entity.ActiveCallSession

interface IotCallSessionApi {

    /**
     * Unlike the other backend's activeSession, the result here is nullable.
     */
    @GET("api/alfred/v1/personal/call_sessions/current")
    suspend fun activeSession(): ActiveCallSession?

    @POST("api/alfred/v1/personal/call_sessions/{id}/pickup")
    suspend fun pickup(
        @Path("id") id: Int
    ): Response<Void>?

    @POST("api/alfred/v1/personal/call_sessions/{id}/hangup")
    suspend fun hangup(
        @Path("id") id: Int
    ): Response<Void>?
}
