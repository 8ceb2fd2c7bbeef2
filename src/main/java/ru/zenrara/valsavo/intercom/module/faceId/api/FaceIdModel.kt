/*
 * Gson maps one face record from the server's JSON; the title may be null and the sync status
 * arrives as text.
 */
package ru.zenrara.valsavo.intercom.module.faceId.api

import com.google.gson.annotations.SerializedName

data class FaceIdModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String?,
    @SerializedName("rbfaceid_sync_status")
    val syncStatus: String,
    @SerializedName("photo")
    val photo: String
)
