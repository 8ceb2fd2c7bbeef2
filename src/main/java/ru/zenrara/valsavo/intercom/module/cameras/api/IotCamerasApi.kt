/*
 * Retrofit endpoints for reading the user's cameras, either as a numbered page of a list or as a
 * single camera by id.
 */
package ru.zenrara.valsavo.intercom.module.cameras.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface IotCamerasApi {

    @GET("/api/alfred/v1/personal/cameras")
    suspend fun getCameras(@Query("page") page: Int = 1): Response<List<CameraEntity>>

    /**
     * A non-2xx reply throws an HttpException, because there is no Response wrapper to inspect.
     */
    @GET("/api/alfred/v1/personal/cameras/{camera_id}")
    suspend fun getCamera(@Path("camera_id") id: Int): CameraEntity
}
