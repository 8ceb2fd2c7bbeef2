package ru.zenrara.valsavo.intercom

import android.content.ContentProvider
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.WorkManagerTestInitHelper
import com.squareup.picasso.Picasso
import org.koin.core.context.stopKoin
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import stubs.backend.BackendStandIn

/**
 * The app as tests start it (`@Config(application = TestApp::class)`): before App.onCreate it points the app's own
 * URL settings (prefs_dev_options) at the back-end stand-in and gives WorkManager its test set-up, whose driver runs
 * delayed and constrained work ([OnManifestWorkManager]: the one the manifest initialises, as on a device). Robolectric
 * keeps static state between the tests of one JVM, so it also resets the singletons the app makes (Koin, Picasso, the
 * call manager, WorkManager) and empties the preferences that objects hold.
 */
open class TestApp : App() {

    protected open val testWorkManager = true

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
        if (testWorkManager) WorkManagerTestInitHelper.initializeTestWorkManager(this) else startProviders()
        super.onCreate()
    }

    /** What the platform does before App.onCreate and Robolectric leaves out: starts the manifest's content providers. */
    private fun startProviders() {
        // WorkManager keeps its instance in statics, which outlive a test in this JVM
        listOf("sDelegatedInstance", "sDefaultInstance").forEach { WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
    }

    private fun clearHeldPreferences(holder: Any) {
        holder.javaClass.declaredFields.filter { Lazy::class.java.isAssignableFrom(it.type) }.forEach { f ->
            f.isAccessible = true
            val lazy = f.get(holder) as Lazy<*>
            if (lazy.isInitialized()) (lazy.value as? SharedPreferences)?.edit()?.clear()?.commit()
        }
    }

    /** The app on the WorkManager its own manifest initialises, as on a device (the start command, work run as there). */
    class OnManifestWorkManager : TestApp() {
        override val testWorkManager = false
    }

    companion object {
        const val DEVICE_UID = "robolectric-device-1"

        /** One stand-in a JVM, so that the URL the app keeps stays valid; its state is reloaded for each test. */
        val backend: BackendStandIn by lazy { BackendStandIn() }
    }
}
