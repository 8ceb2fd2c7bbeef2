/*
 * Sends call-lifecycle messages to Crashlytics as non-fatal exceptions, tagged with custom keys
 * for the calling method, the user's phone and the device uid. Nothing is sent unless
 * FirebaseRepository reports that Firebase is initialized.
 */
package ru.zenrara.valsavo.intercom.module.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

import ru.zenrara.valsavo.intercom.module.firebase.FirebaseRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository

import timber.log.Timber

object CallLifecycleRepository {

    private const val KEY_METHOD = "method"
    private const val KEY_USER_LOGIN = "user_login"
    private const val KEY_USER_DEVICE_UID = "user_device_uid"
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_SIP_INFO = "sip_info"
    private const val KEY_LAST_CALL_PAYLOAD = "last_call_payload"

    /**
     * Its message is the text that Crashlytics shows for each recorded report.
     */
    class CallLifecycleException(msg: String) : Exception(msg)

    fun log(
        message: String,
        method: String? = null
    ) {
        if (!FirebaseRepository.isFirebaseInitialized()) {
            return
        }

        val crashlytics = FirebaseCrashlytics.getInstance()

        method?.let {
            crashlytics.setCustomKey(KEY_METHOD, it)
        }
        UserRepository.loginInfo?.account?.phone?.let {
            crashlytics.setCustomKey(KEY_USER_LOGIN, it)
        }
        /**
         * The device lookup is wrapped so that if reading it throws, the exception is only logged
         * and the report is still recorded.
         */
        try {
            UserRepository.daCustomerDevice?.uid?.let {
                crashlytics.setCustomKey(KEY_USER_DEVICE_UID, it)
            }
        } catch (e: Exception) {
            Timber.d("daCustomerDevice is null")
            e.printStackTrace()
        }
        /**
         * Custom keys stay on the Crashlytics instance, so a key skipped in this call keeps the
         * value set by an earlier call.
         */
        crashlytics.recordException(CallLifecycleException(message))
    }

}
