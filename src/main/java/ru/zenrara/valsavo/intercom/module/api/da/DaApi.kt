/*
 * Declares the Retrofit endpoints for a customer's properties and their intercoms, unlocking and
 * renaming intercoms, and the address lookup chain of cities, districts, streets and buildings. It
 * also covers apartment checks, face photos and account deletion. Every method sends the
 * API-VERSION header taken from AuthApi.API_VERSION. List endpoints take a page query parameter,
 * so callers fetch one page per call. DaApiInteractor wraps most of these methods through
 * RetrofitService.daApi, each as a direct pass-through.
 */
package ru.zenrara.valsavo.intercom.module.api.da

import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import ru.zenrara.valsavo.intercom.module.apartment.api.da.entity.Properties
import ru.zenrara.valsavo.intercom.module.api.da.AuthApi.Companion.API_VERSION
import ru.zenrara.valsavo.intercom.module.api.da.models.DistrictInfo
import ru.zenrara.valsavo.intercom.module.api.da.models.HouseInfo
import ru.zenrara.valsavo.intercom.module.api.da.models.IntercomUnlockResponse
import ru.zenrara.valsavo.intercom.module.api.da.models.LoginInfo
import ru.zenrara.valsavo.intercom.module.faceId.api.FaceIdModel
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModel

interface DaApi {
    @GET("api/customers/properties")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun getProperties(): Single<Properties>

    @GET("api/customers/properties/{id}/intercoms")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun getPropertyIntercoms(
        @Path("id")
        id: Int,
        @Query("page")
        page: Int
    ): Single<List<IntercomModel>>

    @GET("api/customers/user_info")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun userInfo(): Single<LoginInfo>

    /**
     * Renames an intercom and its two relays in one form request, with the relay names in the
     * indexed fields relay_names[1] and [2]. Response<Unit> lets the caller judge success by the
     * status code alone.
     */
    @FormUrlEncoded
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @PATCH("api/customers/{account_id}/intercoms/{intercom_id}")
    fun setIntercomNewName(
        @Path("account_id")
        accountId: Int,
        @Path("intercom_id")
        intercomId: Int,
        @Field("account_intercom[name]")
        intercomName: String,
        @Field("account_intercom[relay_names][1]")
        intercomRelay1Name: String,
        @Field("account_intercom[relay_names][2]")
        intercomRelay2Name: String
    ): Single<Response<Unit>>

    /**
     * The intercom id is sent twice, in the path and as the form field id. This overload omits the
     * door field, which the overload below adds.
     */
    @FormUrlEncoded
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @POST("api/customers/intercoms/{id}/unlock")
    fun unlockIntercom(
        @Path("id") id: Int,
        @Field("id") idF: Int
    ): Observable<Response<IntercomUnlockResponse>>

    @FormUrlEncoded
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @POST("api/customers/intercoms/{id}/unlock")
    fun unlockIntercom(
        @Path("id") id: Int,
        @Field("id") idF: Int,
        @Field("door") mode: String
    ): Observable<Response<IntercomUnlockResponse>>

    @GET("api/intercoms/{id}")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun getSingleIntercomInfo(
        @Path("id") intercomId: Int
    ): Single<IntercomModel>

    /**
     * Coroutine form of getSingleIntercomInfo on the same path. It returns the body directly, and
     * under Retrofit's suspend support a non-2xx reply is thrown as an exception instead of being
     * emitted.
     */
    @GET("api/intercoms/{id}")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    suspend fun getIntercom(
        @Path("id") id: Int
    ): IntercomModel

    @GET("/api/cities")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun getCities(
        @Query("page")
        page: Int
    ): Single<List<String>>

    /**
     * Filters by city name via q[city_eq]. The next steps, districtStreets and buildings, filter
     * by an Int district id instead.
     */
    @GET("/api/districts")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun getDistricts(
        @Query("q[city_eq]")
        city: String,
        @Query("page")
        page: Int
    ): Single<List<DistrictInfo>>

    @GET("/api/streets")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun districtStreets(
        @Query("q[district_id_eq]")
        district: Int,
        @Query("page")
        page: Int
    ): Single<List<String>>

    @GET("api/buildings/{id}")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun getBuildingInfo(
        @Path("id") id: Int
    ): Single<HouseInfo>

    @GET("/api/buildings")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun buildings(
        @Query("q[district_id_eq]")
        district: Int,
        @Query("q[street_eq]")
        street: String,
        @Query("page")
        page: Int
    ): Single<List<HouseInfo>>

    /**
     * Sends building_id and number as query parameters. The outcome is read from the status code,
     * since the body type is Unit.
     */
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @GET("/api/customers/properties/check")
    fun checkNumber(
        @Query("building_id") building: Int,
        @Query("number") number: String
    ): Single<Response<Unit>>

    @Multipart
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @POST("api/customers/faces")
    fun addFace(
        @Part title: MultipartBody.Part,
        @Part photo: MultipartBody.Part
    ): Single<FaceIdModel>

    @GET("api/customers/faces")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun faces(): Single<List<FaceIdModel>>

    @DELETE("api/customers/faces/{id}")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun deleteFace(@Path("id") id: Long): Single<FaceIdModel>

    @DELETE("/api/customers/accounts")
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    fun deleteAccount(): Single<Response<ResponseBody>>

    @Multipart
    @Headers("${TokenAuthenticator.HEADER_API_VERSION}: $API_VERSION")
    @PATCH("api/customers/faces/{id}")
    fun editFace(
        @Path("id") id: Long,
        @Part title: MultipartBody.Part,
        @Part photo: MultipartBody.Part
    ): Single<FaceIdModel>
}
