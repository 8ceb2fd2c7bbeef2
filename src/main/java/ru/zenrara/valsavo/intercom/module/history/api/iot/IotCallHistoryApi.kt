/*
 * Retrofit declarations for the personal call-session endpoints, which fetch a paged list or
 * delete a session by id and return the deleted session.
 */
package ru.zenrara.valsavo.intercom.module.history.api.iot

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import ru.zenrara.valsavo.intercom.module.history.api.iot.entity.CallSession

interface IotCallHistoryApi {

    /**
     * By default the call asks for 20 sessions per page, newest first by created_at, with the sort
     * sent under the q[s] key.
     */
    @GET("api/alfred/v1/personal/call_sessions")
    suspend fun callSessionPage(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int = 20,
        @Query("q[s]") sort: String = "created_at DESC"
    ): Response<List<CallSession>>

    @DELETE("api/alfred/v1/personal/call_sessions/{id}")
    suspend fun deleteCallSession(@Path("id") id: Int): Response<CallSession>
}
