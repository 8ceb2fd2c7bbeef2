/*
 * Timber tree that forwards log calls to Crashlytics once a Firebase app exists: calls with a
 * throwable are recorded as non-fatal exceptions tagged with the user's phone and device uid, and
 * other calls are added as log lines.
 */
package ru.zenrara.valsavo.intercom.module.firebase

import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import timber.log.Timber

class FirebaseReportingTree : Timber.DebugTree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Returning here means getInstance below is only reached once a Firebase app exists.
        if (!FirebaseRepository.isFirebaseInitialized()) return
        val crashlytics = FirebaseCrashlytics.getInstance()
        if (t != null) {
            // A null phone or uid skips setting that key, so any value set earlier stays.
            UserRepository.loginInfo?.account?.phone?.let { crashlytics.setCustomKey(KEY_USER_LOGIN, it) }
            UserRepository.daCustomerDevice?.uid?.let { crashlytics.setCustomKey(KEY_USER_DEVICE_UID, it) }
            crashlytics.recordException(t)
        } else {
            // The priority is not checked, so every call without a throwable is logged.
            crashlytics.log(message)
        }
    }

    companion object {
        private const val KEY_USER_LOGIN = "user_login"
        private const val KEY_USER_DEVICE_UID = "user_device_uid"
        private const val KEY_LAST_CALL_PAYLOAD = "last_call_payload"
        private const val KEY_SIP_INFO = "sip_info"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
    }
}
