/*
 * Decides whether Huawei Mobile Services push is used, and manages the HCM token and topic
 * subscriptions for that path. The choice is stored as a boolean in the "UserSettings" shared
 * preferences. When unset, it defaults to true only if Google Play services are unavailable.
 * startHuaweiMessaging signs in anonymously through AGConnect and then fetches the token, and a
 * non-empty token enqueues a CustomerDeviceUpdateWorker request, as does changing the switch.
 * Every method resolves the Context through Koin, so Koin must be started before any call, and
 * token and subscribe work is launched in applicationScope.
 */
package ru.zenrara.valsavo.intercom.push

import android.app.Activity
import android.content.Context
import androidx.work.WorkManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.agconnect.auth.AGConnectAuth
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.utils.applicationScope
import ru.zenrara.valsavo.intercom.worker.CustomerDeviceUpdateWorker
import timber.log.Timber

object HMSMessagingUtils {

    /**
     * The auto-init change sits in runCatching so that, if the HMS messaging instance cannot be
     * built or updated, the preference is still saved and the worker is still enqueued.
     */
    fun setHuaweiToken(value: Boolean){
        val sharedPreferences = object : KoinComponent { val context: Context by inject() }.context
            .getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE)
        runCatching { mHmsMessaging.isAutoInitEnabled = value }
        sharedPreferences.edit().putBoolean(HUAWEI_TOKEN_SWITCH, value).apply()
        WorkManager.getInstance(App.mContext).enqueue(CustomerDeviceUpdateWorker.createWorkRequest())
    }

    fun isHuaweiToken(): Boolean {
        // The fallback for an unset switch is the opposite of Google availability: Google present
        // gives false, Google missing gives true.
        val value = object : KoinComponent { val context: Context by inject() }.context
            .getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE)
            .getBoolean(
                HUAWEI_TOKEN_SWITCH,
                !googleServiceAvailable(object : KoinComponent { val context: Context by inject() }.context)
            )
        // HMS is used whenever it is present and Google services are not, regardless of the stored switch
        return if (!value
            && huaweiServiceAvailable(object : KoinComponent { val context: Context by inject() }.context)
            && !googleServiceAvailable(object : KoinComponent { val context: Context by inject() }.context)
        ) true else value
    }

    /**
     * Built once, on first access, from the application context, and then shared by subscribe and
     * unsubscribe.
     */
    val mHmsMessaging: HmsMessaging by lazy {
        HmsMessaging.getInstance(object : KoinComponent { val context: Context by inject() }.context.applicationContext)
    }


    /**
     * Reads the app id from the AGConnect config and deletes the HCM token for it. Only
     * ApiException is caught here, so any other throwable escapes to applicationScope. The success
     * message is logged even though deleteTokenFromServer does nothing beyond logging.
     */
    fun deleteToken() = applicationScope.launch {
        try {
            Timber.tag("HMSMessagingService").i("deleteToken")
            val appId = AGConnectServicesConfig.fromContext(
                object : KoinComponent { val context: Context by inject() }.context.applicationContext
            ).getString("client/app_id")
            HmsInstanceId.getInstance(
                object : KoinComponent { val context: Context by inject() }.context.applicationContext
            ).deleteToken(appId, "HCM")
            deleteTokenFromServer()
            Timber.tag("HMSMessagingService").i("deleteToken success.")
        } catch (e: ApiException) {
            Timber.tag("HMSMessagingService").e("deleteToken failed." + e)
        }
    }

    /**
     * Only writes a log line; no request is sent.
     */
    private fun deleteTokenFromServer() {
        Timber.tag("HMSMessagingService").i("delete token from server.")
    }

    /**
     * Does the same lookup as getTokenSync, but fire-and-forget. Only a non-null, non-empty token
     * triggers sendRegTokenToServer.
     */
    private fun getToken() = applicationScope.launch {
        try {
            Timber.tag("HMSMessagingService").i("getToken")
            val appId = AGConnectOptionsBuilder().build(
                object : KoinComponent { val context: Context by inject() }.context.applicationContext
            ).getString("client/app_id")
            Timber.tag("HMSMessagingService").i("appId $appId")
            val token = HmsInstanceId.getInstance(
                object : KoinComponent { val context: Context by inject() }.context.applicationContext
            ).getToken(appId, "HCM")
            Timber.tag("HMSMessagingService").i("get token, empty: ${token.isNullOrEmpty()}")
            if (!token.isNullOrEmpty()) {
                sendRegTokenToServer(token)
            }

        } catch (e: ApiException) {
            Timber.tag("HMSMessagingService").e("get token failed, $e")
        }
    }

    /**
     * Runs on Dispatchers.IO and catches every Throwable. The caller therefore gets either a
     * non-empty token or null, and null covers both an empty token and any failure.
     */
    suspend fun getTokenSync(): String? = withContext(Dispatchers.IO) {
        try {
            Timber.tag("HMSMessagingService").i("getToken")
            val appId = AGConnectOptionsBuilder().build(
                object : KoinComponent { val context: Context by inject() }.context.applicationContext
            ).getString("client/app_id")
            Timber.tag("HMSMessagingService").i("appId $appId")
            val token = HmsInstanceId.getInstance(
                object : KoinComponent { val context: Context by inject() }.context.applicationContext
            ).getToken(appId, "HCM")
            Timber.tag("HMSMessagingService").i("get token, empty: ${token.isNullOrEmpty()}")
            if (token.isNullOrEmpty()) null else token
        } catch (e: Throwable) {
            Timber.tag("HMSMessagingService").e("get token failed, $e")
            null
        }
    }

    /**
     * The token argument is not passed on. The method only enqueues the same worker request that
     * setHuaweiToken enqueues.
     */
    private fun sendRegTokenToServer(token: String) {
        Timber.tag("HMSMessagingService").i("sending token to server.")
        WorkManager.getInstance(App.mContext).enqueue(CustomerDeviceUpdateWorker.createWorkRequest())
    }

    /**
     * Reports true from the success listener and false from the failure listener. The current user
     * is read but not used.
     */
    private fun signInCallback(callback: (Boolean) -> Unit) {
        val users = AGConnectAuth.getInstance()
        users.signInAnonymously().addOnSuccessListener { result ->
            val user = AGConnectAuth.getInstance().currentUser
            callback(true)
        }.addOnFailureListener { e ->
            callback(false)
        }
    }

    /**
     * Proceeds only when HMS is available and isHuaweiToken is true. The callback ignores its
     * status, so getToken runs whether the anonymous sign-in succeeds or fails. Only exceptions
     * thrown before the listeners return are caught here.
     */
    fun startHuaweiMessaging(activity: Activity) {
        try {
            if (huaweiServiceAvailable(activity) && isHuaweiToken()) {
                signInCallback(
                    callback = { status: Boolean ->
                        HuaweiApiAvailability.getInstance().getHuaweiServicesReady(activity)
                        getToken()
                    }
                )
            }
        }catch (e:Throwable){
            Timber.tag("HMSMessagingService").e(e, "startHuaweiMessaging failed")
        }
    }

    /**
     * Only disabled, missing and invalid results count as unavailable, so any other result code
     * counts as available. NoClassDefFoundError, raised when the Play services classes are absent
     * at runtime, also yields false.
     */
    fun googleServiceAvailable(context: Context): Boolean = try {
        !listOf(
            ConnectionResult.SERVICE_DISABLED,
            ConnectionResult.SERVICE_MISSING,
            ConnectionResult.SERVICE_INVALID
        ).contains(
            GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context)
        )
    } catch (e: NoClassDefFoundError) {
        false
    }

    /**
     * The HMS result is compared with the two listed ConnectionResult codes, and any other value
     * counts as available. Unlike the Google check, there is no exception guard here.
     */
    fun huaweiServiceAvailable(context: Context): Boolean =
        !listOf(
            ConnectionResult.SERVICE_DISABLED,
            ConnectionResult.SERVICE_INVALID
        ).contains(
            HuaweiApiAvailability.getInstance()
                .isHuaweiMobileServicesAvailable(context)
        )


    /**
     * Preference key under KEY_STORE that holds the user's HMS push switch.
     */
    private const val HUAWEI_TOKEN_SWITCH = "huawei_token_switch"

    /**
     * The catch sees only exceptions thrown while starting the subscription. Failures of the
     * asynchronous task arrive in the complete listener and are logged there.
     */
    fun subscribe(topic: String) = applicationScope.launch {
        try {
            Timber.tag("HMSMessagingService").i("subscribe")
            mHmsMessaging.subscribe(topic).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.tag("HMSMessagingService").i("subscribe topic successfully")
                } else {
                    Timber.tag("HMSMessagingService").e("subscribe topic failed, return value is %s", task.getException().message)
                }
            }
        } catch (e: Exception) {
            Timber.tag("HMSMessagingService").e("subscribe failed, catch exception : %s", e.message)
        }
    }

    /**
     * Use the unsubscribe method of HmsMessaging to unsubscribe from a message topic. After successful unsubscription, data messages pushed to that topic are no longer received.
     * addOnCompleteListener: Asynchronous listener for determining whether the unsubscription is successful.
     */
    fun unsubscribe(topic: String) {
        // Unlike subscribe, this runs directly on the caller's thread instead of being launched in
        // applicationScope.
        try {
            Timber.tag("HMSMessagingService").i("unsubscribe")
            mHmsMessaging.unsubscribe(topic).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.tag("HMSMessagingService").i("unsubscribe topic successfully")
                } else {
                    Timber.tag("HMSMessagingService").e("subscribe topic failed, return value is %s", task.getException().message)
                }
            }
        } catch (e: Exception) {
            Timber.tag("HMSMessagingService").e("subscribe failed, catch exception : %s", e.message)
        }
    }

    /**
     * Shared preferences file name, read by isHuaweiToken and written by setHuaweiToken.
     */
    const val KEY_STORE = "UserSettings"
}
