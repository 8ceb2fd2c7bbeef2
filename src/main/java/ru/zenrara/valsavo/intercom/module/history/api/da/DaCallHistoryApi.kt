/*
 * Retrofit declarations for the Da call-history endpoints, which fetch one page of call sessions
 * or hide a session by id. Both calls send the API-VERSION 2 header.
 */
package ru.zenrara.valsavo.intercom.module.history.api.da

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import ru.zenrara.valsavo.intercom.module.history.api.da.entity.CallHistoryResponse

interface DaCallHistoryApi {

    @Headers("API-VERSION: 2")
    @GET("api/call_sessions")
    suspend fun callSessionPage(@Query("page") page: Int): Response<CallHistoryResponse>

    /**
     * The PUT sends an empty string body unless the caller passes another, and a successful
     * response has no body to read.
     */
    @Headers("API-VERSION: 2")
    @PUT("api/call_sessions/{id}/hide")
    suspend fun deleteCallSession(
        @Path("id") id: Int,
        @Body stub: String = ""
    ): Response<Void>
}
