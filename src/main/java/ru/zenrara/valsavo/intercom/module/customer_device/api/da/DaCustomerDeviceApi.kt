/*
 * Retrofit interface for the customer-device endpoints under api/customers/devices, where each
 * suspend method makes one HTTP call and decodes the reply into CustomerDevice. Form-encoded
 * requests use bracketed customer_device[...] field names, and a fixed API-VERSION header selects
 * version 1 or 2 per call. Calls with an id in the path take an integer such as CustomerDevice.id.
 */
package ru.zenrara.valsavo.intercom.module.customer_device.api.da

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.zenrara.valsavo.intercom.module.customer_device.api.da.entity.CustomerDevice

interface DaCustomerDeviceApi {

    @Headers("API-VERSION: 1")
    @GET("api/customers/devices/{id}")
    suspend fun getCustomerDevice(@Path("id") id: Int): CustomerDevice

    @FormUrlEncoded
    @Headers("API-VERSION: 1")
    @POST("api/customers/devices")
    suspend fun addCustomersDevices(
        @Field("customer_device[model]") model: String,
        @Field("customer_device[kind]") device_type: String,
        @Field("customer_device[uid]") uid: String,
        @Field("customer_device[os]") os: String,
        @Field("customer_device[push_version]") pushVersion: String?
    ): CustomerDevice

    /**
     * This call, updatePushVersion and setCustomerDevicePushTokenHms all PATCH the same URL, and
     * each sends only its own single field.
     */
    @FormUrlEncoded
    @Headers("API-VERSION: 2")
    @PATCH("api/customers/devices/{id}")
    suspend fun setCustomerDevicePushToken(
        @Path("id") id: Int,
        @Field("customer_device[push_token]") token: String
    ): CustomerDevice

    /**
     * The Authorization header is passed by the caller on each call rather than set by the header
     * annotation.
     */
    @Headers("API-VERSION: 1")
    @DELETE("api/customers/devices/{id}")
    suspend fun deleteDevice(
        @Path("id") id: Int,
        @Header("Authorization") token: String,
        @Query("destroy") destroy: Boolean
    ): Single<Response<Void>>

    /**
     * The Response wrapper lets the caller read the status code, because Retrofit returns a
     * non-2xx reply as a value instead of throwing.
     */
    @FormUrlEncoded
    @Headers("API-VERSION: 2")
    @PATCH("api/customers/devices/{id}")
    suspend fun updatePushVersion(
        @Path("id") id: Int,
        @Field("customer_device[push_version]") pushVersion: String
    ): Response<CustomerDevice>

    /**
     * Finds a device by uid through a bracketed query parameter instead of by id.
     */
    @Headers("API-VERSION: 2")
    @GET("api/customers/devices/lookup")
    suspend fun searchCustomerDevice(@Query("customer_device[uid]") uid: String): CustomerDevice

    @Headers("API-VERSION: 2")
    @FormUrlEncoded
    @PATCH("api/customers/devices/{id}")
    suspend fun setCustomerDevicePushTokenHms(
        @Path("id") id: Int,
        @Field("customer_device[hms_push_token]") token: String
    ): CustomerDevice
}
