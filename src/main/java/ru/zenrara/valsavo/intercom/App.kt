/*
 * Sets up process-wide state when the app starts: dependency injection, a shared context, an image
 * loader with a disk cache, logging trees, an RxJava error handler and the SIP library's
 * configuration. onCreate runs these steps in a fixed order. createCache must run before
 * initPicasso, because the downloader is built over customCacheDirectory. The companion exposes
 * the context and the Picasso instance to code that has no Context of its own, so neither can be
 * used before onCreate assigns them.
 */
package ru.zenrara.valsavo.intercom

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.valsavo.android.voip.baresip.Baresip
import com.valsavo.android.voip.baresip.BaresipConfig
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.yandex.mapkit.MapKitFactory
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.callmanager.CallManager
import ru.zenrara.valsavo.intercom.module.faceId.FaceIdDeleteCallback
import ru.zenrara.valsavo.intercom.module.firebase.FirebaseReportingTree
import ru.zenrara.valsavo.intercom.module.user_migration.GoToValsavoAppLifecicleCallback
import ru.zenrara.valsavo.intercom.push.HMSMessagingUtils
import ru.zenrara.valsavo.intercom.ui.activity.call.CallActivity
import timber.log.Timber

@SuppressLint("CheckResult")
open class App : Application() {

    companion object {

        lateinit var customCacheDirectory: File

        lateinit var mContext: Context
        lateinit var picasso: Picasso
            private set

        /**
         * Re-initialises Baresip with a new config on every call. The default argument reads
         * mContext, so calling this with no argument before onCreate throws for an uninitialised
         * lateinit.
         */
        fun reconfigBaresip(context: Context = mContext) {
            Baresip.init(BaresipConfig(context).apply {
                protocol = "udp"
                turnUser = "android"
                turnPassword = "TURN_PASSWORD_PLACEHOLDER"
                turnServer = "turn.example"
                turnPort = "3478"
                logLevel = 1
                notificationPendingIntent = CallActivity.getReturnToCallActivityIntent(context)

                localCall = false
                Timber.d(
                    "_Baresip local_call - ${
                        localCall
                    }"
                )

                outboundUse = false
                Timber.d(
                    "_Baresip outboundUse - ${
                        outboundUse
                    }"
                )
            })
        }
    }

    override fun onCreate() {
        super.onCreate()
        Di.init(this)
        // Set early because the preferences, photoCache and fileProvider in DevOptions read
        // App.mContext.
        mContext = this
        initMapKitApiKey()
        initCallManager()
        createCache()
        initPicasso()
        initTimber()
        initRxJavaErrorHandler()
        initBaresip()
        initFlipper()
        initActivityLifecycleCallbacks()

        // Any exception from the Huawei checks is caught and discarded, so startup carries on.
        runCatching {
            if (HMSMessagingUtils.huaweiServiceAvailable(this) && HMSMessagingUtils.isHuaweiToken()) {
                HMSMessagingUtils.mHmsMessaging.isAutoInitEnabled = true
            }
        }
    }

    private fun initMapKitApiKey() {
        MapKitFactory.setApiKey(YANDEX_MAPKIT_API_KEY)
    }

    private fun initFlipper() {
        FlipperManager.init(this)
    }

    private fun initCallManager() {
        CallManager.instance()
    }

    private fun initTimber() {
        Timber.plant(Timber.DebugTree(), FirebaseReportingTree())
    }

    @SuppressLint("Timber")
    private fun createCache() {
        customCacheDirectory = File(filesDir, "cache")
        if (!customCacheDirectory.exists()) customCacheDirectory.mkdir()
    }

    @SuppressLint("Timber")
    private fun initPicasso() {
        // The disk cache is capped at 20L * 1024L * 1024L = 20,971,520 bytes (20 MiB).
        picasso = Picasso.Builder(this)
            .downloader(OkHttp3Downloader(customCacheDirectory, 20L * 1024L * 1024L))
            .build()
        // Picasso accepts a singleton only once, so a second call would throw.
        Picasso.setSingletonInstance(picasso)
    }

    private fun initRxJavaErrorHandler() {
        // UndeliverableException is dropped silently. Every other error is logged instead of going
        // to RxJava's default handling, which would crash the process.
        RxJavaPlugins.setErrorHandler { e ->
            if (e !is UndeliverableException) {
                Timber.e(e)
            }
        }
    }

    private fun initBaresip() {
        reconfigBaresip(this)
    }

    private fun initActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(FaceIdDeleteCallback())
        registerActivityLifecycleCallbacks(GoToValsavoAppLifecicleCallback())
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so the secondary dex files load before onCreate.
        MultiDex.install(this)
    }

    override fun onTerminate() {
        // onTerminate is called only in emulated processes, so on real devices this stop never
        // runs.
        Baresip.stopService()
        super.onTerminate()
    }
}
