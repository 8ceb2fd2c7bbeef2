/*
 * Sends a user's new intercom name to the server in the background, then refreshes widgets and
 * shortcuts so they show the name. The provider in the input data selects the path: DA renames
 * directly, while IOT rewrites the relay settings and keeps the stored favorite and hidden flags.
 * The Rx calls are run with blockingGet inside the coroutine. An unsuccessful response retries the
 * work, but any thrown error fails it permanently.
 */
package ru.zenrara.valsavo.intercom.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.koin.core.component.inject
import retrofit2.Response
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.api.da.DaApiInteractor
import ru.zenrara.valsavo.intercom.module.intercom.IntercomInteractor
import ru.zenrara.valsavo.intercom.module.intercom.api.iot.entity.RelaySettings
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.shortcuts.ShortcutsRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.module.widget.WidgetsRepository
import timber.log.Timber

internal class IntercomRenameWorker(appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {

    private val intercomInteractor: IntercomInteractor by Di.inject()

    override suspend fun doWork(): Result {
        try {
            Timber.d("Start work to put new intercom name to server")
            // With no login info, -1 is sent to the DA call without any check.
            val userId = UserRepository.loginInfo?.account?.id ?: -1
            // A missing name becomes "" and is sent to the server as is.
            val intercomName = inputData.getString(INTERCOM_NAME) ?: ""
            val intercomId = inputData.getInt(INTERCOM_ID, -1)
            val provider = inputData.getString(INTERCOM_PROVIDER) ?: ""

            // Any provider except exactly "IOT", including a missing one (""), takes the DA route.
            val response: Response<*> = if (provider != "IOT") {
                DaApiInteractor.setIntercomNewName(userId, intercomId, intercomName).blockingGet()
            } else {
                // The stored intercom supplies the current isFavorite and isHidden values, so that
                // the IOT settings update changes only the name. An error from this lookup ends in
                // the catch and fails the work.
                val intercom = IntercomRepository.getIntercomByIntercomId(intercomId).blockingGet()
                // A mismatch between the requested provider and the stored record cannot be cured
                // by retrying, so the work fails.
                if (intercom.provider != "IOT") {
                    return Result.failure()
                }
                val data = RelaySettings(
                        customName = intercomName,
                        isFavorite = intercom.isFavorite,
                        isHidden = intercom.isHidden
                )
                intercomInteractor.changeIntercomUserSettings(intercomId, data)
            }

            // A completed request with a non-2xx code is retried, while exceptions are not.
            if (!response.isSuccessful) {
                Timber.e(Throwable("Ops, request to server to rename intercoms failed ${response.raw()}"))
                return Result.retry()
            }
            // Widgets and shortcuts are refreshed only after the server has accepted the new name.
            WidgetsRepository.refreshWidgetsIfNeeded()
            ShortcutsRepository.refreshShortcuts()
            Timber.d("Successfully rename intercom with id $intercomId")
            // Indicate whether the work finished successfully with the Result
            return Result.success()
        } catch (throwable: Throwable) {
            // Every throwable, network errors included, ends the work as failure here.
            // DeleteHistoryEventWorker retries in the same case.
            Timber.d("Exception in IntercomRenameWorker: ${throwable.message}")
            Timber.e(throwable)
            return Result.failure()
        }
    }

    companion object {
        /**
         * Input Data keys. Callers must use these constants when they enqueue the work.
         */
        const val INTERCOM_NAME = "intercom_name"
        const val INTERCOM_ID = "intercom_id"
        const val INTERCOM_PROVIDER = "intercom_provider"
    }
}
