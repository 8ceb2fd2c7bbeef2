package ru.zenrara.valsavo.intercom

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.work.testing.WorkManagerTestInitHelper
import com.squareup.picasso.Picasso
import org.koin.core.context.stopKoin
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import stubs.backend.BackendStandIn

/**
 * The app as tests start it (`@Config(application = TestApp::class)`): before App.onCreate it points the app's own
 * URL settings (prefs_dev_options) at the back-end stand-in and gives WorkManager its test set-up, as the platform
 * would on a device. Robolectric keeps static state between the tests of one JVM, so it also resets the
 * singletons App.onCreate makes (Koin, Picasso, the call manager) and empties the preferences that objects hold.
 */
class TestApp : App() {

    override fun onCreate() {
        stopKoin()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        CallManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        listOf(UserRepository, FaceIdPreferencesRepository).forEach { clearHeldPreferences(it) }
        backend.reset()
        getSharedPreferences("prefs_dev_options", Context.MODE_PRIVATE).edit()
            .putString("key_base_url_endpoint", backend.url)
            .putString("key_iot_url_endpoint", backend.url)
            .commit()
        // a device always has its ANDROID_ID; Robolectric's has none until one is set
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, DEVICE_UID)
        WorkManagerTestInitHelper.initializeTestWorkManager(this)
        super.onCreate()
    }

    private fun clearHeldPreferences(holder: Any) {
        holder.javaClass.declaredFields.filter { Lazy::class.java.isAssignableFrom(it.type) }.forEach { f ->
            f.isAccessible = true
            val lazy = f.get(holder) as Lazy<*>
            if (lazy.isInitialized()) (lazy.value as? SharedPreferences)?.edit()?.clear()?.commit()
        }
    }

    companion object {
        const val DEVICE_UID = "robolectric-device-1"

        /** One stand-in a JVM, so that the URL the app keeps stays valid; its state is reloaded for each test. */
        val backend: BackendStandIn by lazy { BackendStandIn() }
    }
}
