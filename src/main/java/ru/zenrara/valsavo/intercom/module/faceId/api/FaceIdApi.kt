package ru.zenrara.valsavo.intercom.module.faceId.api

import okhttp3.MultipartBody
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface FaceIdApi {
    @GET("api/alfred/v1/personal/faces")
    suspend fun faces(): List<FaceIdModel>

    /**
     * A null part is left out of the request, so an edit may send only the title or only the photo.
     */
    @Multipart
    @PATCH("api/alfred/v1/personal/faces/{id}")
    suspend fun editFace(@Path("id") id: Int,
                         @Part title: MultipartBody.Part?,
                         @Part photo: MultipartBody.Part?
    ): FaceIdModel

    @Multipart
    @POST("api/alfred/v1/personal/faces")
    suspend fun addFace(@Part title: MultipartBody.Part?,
                   @Part photo: MultipartBody.Part?
    ): FaceIdModel

    @DELETE("api/alfred/v1/personal/faces/{id}")
    suspend fun deleteFace(@Path("id") id: Int): FaceIdModel
}
