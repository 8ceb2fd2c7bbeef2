/*
 * Turns an optional title and photo into multipart form parts and passes them to FaceIdApi to add
 * or edit a face, while deletion goes straight through. A null argument gives a null part rather
 * than an empty field. For example, editFace(5, title = "A") builds a title part and passes null
 * for the photo.
 */
package ru.zenrara.valsavo.intercom.module.faceId

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import ru.zenrara.valsavo.intercom.module.faceId.api.FaceIdApi
import ru.zenrara.valsavo.intercom.module.faceId.api.FaceIdModel

class FaceIdMultipartInteractor(
    private val faceIdApi: FaceIdApi
) {
    suspend fun addFace(
        title: String? = null,
        photo: File? = null
    ): FaceIdModel {
        val photoPart = createFilePart("face[photo]", photo)
        val titlePart = createPart("face[title]", title)
        return faceIdApi.addFace(titlePart, photoPart)
    }

    suspend fun editFace(
        id: Int,
        title: String? = null,
        photo: File? = null
    ): FaceIdModel {
        val photoPart = createFilePart("face[photo]", photo)
        val titlePart = createPart("face[title]", title)
        return faceIdApi.editFace(id, titlePart, photoPart)
    }

    suspend fun deleteFace(id: Int) =
        faceIdApi.deleteFace(id)

    /**
     * Sends the value's toString() as a plain form field, and null data gives null.
     */
    private fun createPart(name: String, data: Any?) =
        data?.let { MultipartBody.Part.createFormData(name, it.toString()) }

    private fun createFilePart(name: String, data: File?) =
        data?.let {
            val requestBody = it.asRequestBody("image/*".toMediaTypeOrNull())
            MultipartBody.Part.createFormData(name, it.name, requestBody)
        }
}
