/*
 * Retrofit interface for customer devices under api/alfred/v1/personal, which sends JSON bodies
 * instead of form fields. Create and update both send a CustomerDeviceBody wrapper and get back a
 * FullCustomerDevice.
 */
package ru.zenrara.valsavo.intercom.module.customer_device.api.iot

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.CustomerDeviceBody
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.FullCustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.SilentModeBody

interface IotCustomerDevice {
    @POST("api/alfred/v1/personal/customer_devices")
    suspend fun createCustomerDevice(@Body customerDeviceBody: CustomerDeviceBody): FullCustomerDevice

    @PATCH("api/alfred/v1/personal/customer_devices/{id}")
    suspend fun updateCustomerDevice(
        @Path("id") id: Int,
        @Body customerDeviceBody: CustomerDeviceBody
    ): FullCustomerDevice

    /**
     * Uses the same PATCH URL as updateCustomerDevice but sends a SilentModeBody, so the body type
     * alone decides which attributes change.
     */
    @PATCH("api/alfred/v1/personal/customer_devices/{id}")
    suspend fun updateSilentMode(
        @Path("id") id: Int,
        @Body body: SilentModeBody
    ): FullCustomerDevice

    /**
     * The result is a list filtered by the q[uid_eq] query, so callers must handle zero or several
     * matches.
     */
    @GET("api/alfred/v1/personal/customer_devices")
    suspend fun searchCustomerDevice(@Query("q[uid_eq]") uid: String): List<FullCustomerDevice>

    /**
     * The caller supplies the token on each call, and Response<Void> returns any status as a value
     * instead of throwing.
     */
    @DELETE("api/alfred/v1/personal/customer_devices/{id}")
    suspend fun deleteCustomerDevice(
        @Path("id") id: Int,
        @Header("Authorization") token: String
    ): Response<Void>
}
