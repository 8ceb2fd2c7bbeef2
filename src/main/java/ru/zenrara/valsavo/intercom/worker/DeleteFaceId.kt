/*
 * Deletes one face by id, first from the local database and then on the server. Afterwards it
 * clears the preference flags for unsynced faces once every remaining local face is synced. The id
 * comes from input data under FACE_ID. Only a server failure leads to a retry, and each retry
 * repeats the local delete.
 */
package ru.zenrara.valsavo.intercom.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlin.LazyThreadSafetyMode
import org.koin.core.component.get
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.faceId.api.FaceIdApi
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import timber.log.Timber

class DeleteFaceId(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    private val faceIdApi: FaceIdApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Di.get() }
    private val faceIdDao: FaceIdDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Di.get() }

    override suspend fun doWork(): Result {
        // -1 marks a missing key, so an id of -1 cannot be passed. error() throws out of doWork
        // instead of returning a Result.
        val id = inputData.getInt(FACE_ID, -1).takeIf { it != -1 } ?: error("Id null")
        try {
            // A local delete failure is only logged, so the server call still runs.
            faceIdDao.delete(id)
        } catch (e: Exception) {
            Timber.w(e)
        }
        try {
            faceIdApi.deleteFace(id)
        } catch (e: Exception) {
            Timber.w(e)
            // A server failure ends the work with a retry, and the flags below stay
            // unchanged.
            return Result.retry()
        }
        try {
            // No unsynced faces remain, so the related flags are reset
            if (faceIdDao.getAllSingle().all { it.syncStatus }) {
                // all() is also true for an empty list, so removing the last face resets the flags
                // too.
                FaceIdPreferencesRepository.isNotSyncedFacesExist = false
                FaceIdPreferencesRepository.isDeleteNotSyncedFacesSuggestShowed = true
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return Result.success()
    }

    companion object {
        const val FACE_ID = "face_id"
    }
}
