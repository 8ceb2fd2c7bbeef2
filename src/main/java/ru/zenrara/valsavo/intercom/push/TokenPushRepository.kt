/*
 * Fetches the device push token for suspending callers. It uses Huawei push when
 * HMSMessagingUtils.isHuaweiToken() returns true, and Firebase otherwise. getToken picks the
 * provider and turns an empty result into null. Both provider helpers return null on failure
 * instead of throwing.
 */
package ru.zenrara.valsavo.intercom.push

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

object TokenPushRepository {

    suspend fun getToken(): String? {
        Timber.tag("[PUSH]").d("TokenPushRepository getToken")

        val token = if (!HMSMessagingUtils.isHuaweiToken()) {
            Timber.tag("[PUSH]").d("TokenPushRepository getToken firebaseEnabled")
            getFirebaseToken()
        } else {
            Timber.tag("[PUSH]").d("TokenPushRepository getToken huawei")
            getHuaweiToken()
        }

        // isNullOrEmpty treats a failed fetch and an empty string the same way, so callers only
        // need to test for null.
        return if (!token.isNullOrEmpty()) {
            Timber.tag("[PUSH]").d("Push token: $token")
            token
        } else {
            null
        }
    }

    /**
     * suspendCoroutine adapts the callback-based Task API. The coroutine stays suspended until the
     * completion listener resumes it with the token, or with null if the task failed.
     */
    private suspend fun getFirebaseToken() = suspendCoroutine<String?> { cont ->
        Timber.tag("[PUSH]").d("TokenPushRepository getFirebaseToken")
        runCatching {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                cont.resume(
                    if (task.isSuccessful) {
                        Timber.tag("[PUSH]").d("TokenPushRepository getFirebaseToken - ${task.result}")
                        task.result
                    } else {
                        Timber.tag("[PUSH]").d("TokenPushRepository getFirebaseToken - fail")
                        null
                    }
                )
            })
        }.onFailure {
            // This runs only if getting the instance or registering the listener throws. In that
            // case the listener never runs, so resuming here keeps the caller from staying
            // suspended forever.
            Timber.tag("[PUSH]").d("TokenPushRepository getFirebaseToken - fail")
            cont.resume(null)
        }
    }

    private suspend fun getHuaweiToken(): String? {
        Timber.tag("[PUSH]").d("TokenPushRepository getHuaweiToken")
        // Any exception from the synchronous Huawei call becomes null, the same as in the Firebase
        // helper.
        return runCatching { HMSMessagingUtils.getTokenSync() }.getOrNull()
    }
}
