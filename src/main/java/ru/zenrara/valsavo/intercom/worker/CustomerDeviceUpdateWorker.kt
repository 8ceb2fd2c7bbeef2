/*
 * Sends the current device data to the server through the interactor, but only when a user is
 * logged in. createWorkRequest builds a one-time request that starts after 10 seconds and needs a
 * network connection. doWork ends with success for a logged-out user, so the work is not
 * rescheduled. Any error from the update asks WorkManager for a retry, paced by the backoff set in
 * the request.
 */
package ru.zenrara.valsavo.intercom.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import org.koin.core.component.get
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.customer_device.CustomerDeviceInteractor
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import timber.log.Timber

/**
 * Работник, предназначенный для обновления данных об устройстве
 */
class CustomerDeviceUpdateWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {
    /**
     * Resolved from Koin only on first access, so a run that exits early for a logged-out user
     * never touches Di.
     */
    private val customerDeviceInteractor: CustomerDeviceInteractor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Di.get() }

    override suspend fun doWork(): Result {
        // With no login info there is nothing to update. Returning success rather than failure or
        // retry ends the work for good.
        if (UserRepository.loginInfo == null) {
            Timber.w("Пользователь не авторизован")
            return Result.success()
        }
        return try {
            customerDeviceInteractor.updateCustomerDevice()
            Result.success()
        } catch (e: Throwable) {
            Result.retry()
        }
    }

    companion object {
        fun createWorkRequest(): WorkRequest {
            Timber.tag("[PUSH]").d("TokenPushRepository createWorkRequest")
            // With LINEAR backoff, each retry waits 60 seconds longer than the one before it: 60,
            // 120, 180 seconds.
            return OneTimeWorkRequestBuilder<CustomerDeviceUpdateWorker>()
                .setInitialDelay(10, TimeUnit.SECONDS)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    60,
                    TimeUnit.SECONDS
                )
                .build()
        }
    }
}
