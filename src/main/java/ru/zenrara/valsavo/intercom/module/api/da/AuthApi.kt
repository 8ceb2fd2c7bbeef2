/*
 * Declares the Retrofit endpoints for customer sign-in, token refresh, password recovery and
 * account activation. Each one sends form-encoded fields under bracketed keys such as
 * account[phone]. Every method adds the API-VERSION header with API_VERSION, so the server sees
 * version 2 on all of them. AuthApiInteractor reaches the Rx methods through RetrofitService.auth.
 * TokenAuthenticator builds its own instance and uses only the blocking refresh call.
 */
package ru.zenrara.valsavo.intercom.module.api.da

import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import ru.zenrara.valsavo.intercom.module.api.da.models.LoginInfo
import ru.zenrara.valsavo.intercom.module.api.da.models.RegistrationResponse

interface AuthApi {
    @FormUrlEncoded
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @POST("api/customers/sign_in")
    fun signIn(
        @Field("account[phone]") phone: String,
        @Field("account[password]") password: String,
        @Field("customer_device[uid]") uid: String
    ): Single<LoginInfo>

    /**
     * Tokens come back in response headers, not in the body, hence Response<Void>. The Response
     * wrapper also delivers non-2xx replies to the subscriber as values instead of errors.
     */
    @FormUrlEncoded
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @PATCH("api/customers/token")
    fun getRefreshTokens(
        @Field("customer_device[uid]") uid: String,
        @Field("customer_device[refresh_token]") refreshToken: String
    ): Single<Response<Void>>

    /**
     * Hits the same endpoint as getRefreshTokens but returns a Call, so
     * TokenAuthenticator.getRefreshedTokens can run it synchronously with execute() inside
     * OkHttp's authentication path.
     */
    @FormUrlEncoded
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @PATCH("api/customers/token")
    fun getBlockingRefreshTokens(
        @Field("customer_device[uid]") uid: String,
        @Field("customer_device[refresh_token]") refreshToken: String
    ): Call<Void>

    @FormUrlEncoded
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @PATCH("api/customers/accounts/password_recovery/complete")
    fun passwordRecoveryComplete(
        @Field("account[phone]") phone: String,
        @Field("account[confirmation_token]") confirmationToken: String,
        @Field("account[password]") password: String,
        @Field("account[password_confirmation]") passwordConfirmation: String
    ): Observable<LoginInfo>

    @FormUrlEncoded
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @PATCH("api/customers/accounts/password_recovery/start")
    fun passwordRecoveryStart(
        @Field("account[phone]") phone: String
    ): Observable<Response<Void>>

    @FormUrlEncoded
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @PATCH("api/customers/accounts/complete")
    fun accountActivateComplete(
        @Field("account[id]") id: Int,
        @Field("account[confirmation_token]") confirmationToken: String,
        @Field("account[password]") password: String,
        @Field("account[password_confirmation]") passwordConfirmation: String
    ): Observable<LoginInfo>

    /**
     * Starts registration by phone. The Response wrapper exposes the status code alongside the
     * RegistrationResponse body, even for non-2xx replies.
     */
    @FormUrlEncoded
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @POST("api/customers/accounts")
    fun accountActivateStart(
        @Field("account[phone]") phone: String
    ): Observable<Response<RegistrationResponse>>

    companion object {
        // DaApi imports this too, so both interfaces send the same version header value.
        const val API_VERSION = 2
    }
}
