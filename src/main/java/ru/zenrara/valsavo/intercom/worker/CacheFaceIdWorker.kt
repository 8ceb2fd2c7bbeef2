/*
 * Background job that downloads the face list and maps each entry to a local record. It records
 * whether any face is not synced yet, then stores all records through the DAO. Any exception along
 * the way is logged and ends the job as failed.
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
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdLocal
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import timber.log.Timber

class CacheFaceIdWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * Looked up from Koin on first use inside doWork, not when the worker is built.
     */
    private val faceIdApi by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { Di.get<FaceIdApi>() }
    private val faceIdDao by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { Di.get<FaceIdDao>() }

    override suspend fun doWork(): Result {
        try {
            val faces = faceIdApi.faces().map {
                FaceIdLocal(
                    id = it.id,
                    photoUrl = it.photo,
                    title = it.title ?: "",
                    syncStatus = it.syncStatus == "Synced",
                )
            }

            // The flag is set before the write, so it stays updated even if putAll then throws and
            // the job fails.
            FaceIdPreferencesRepository.isNotSyncedFacesExist = faces.any { !it.syncStatus }

            faceIdDao.putAll(*faces.toTypedArray())
        } catch (e: Exception) {
            Timber.w(e)
            // Returns failure rather than retry, so WorkManager does not run this request again.
            return Result.failure()
        }

        return Result.success()
    }
}
