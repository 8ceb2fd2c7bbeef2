/*
 * Builds the app's Koin dependency graph. Module values live as properties of Di: some wrap
 * declaration blocks defined elsewhere, some reuse module values from this package, and a few are
 * declared inline. init starts Koin on the global context with a configuration built from the
 * Application. The inline modules register singletons for building loading, network tracking, Gson
 * parsing and widget preferences.
 */
package ru.zenrara.valsavo.intercom.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.android.ext.koin.androidContext
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zenrara.valsavo.intercom.di.countryCodes as countryCodesModule
import ru.zenrara.valsavo.intercom.di.customerDevice as customerDeviceModule
import ru.zenrara.valsavo.intercom.di.daMigration as daMigrationModule
import ru.zenrara.valsavo.intercom.di.data as dataModule
import ru.zenrara.valsavo.intercom.di.faceId as faceIdModule
import ru.zenrara.valsavo.intercom.di.history as historyModule
import ru.zenrara.valsavo.intercom.module.add_apartment.BuildingLoadInteractor
import ru.zenrara.valsavo.intercom.module.add_apartment.iot.BuildingLoadInteractorIoT
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModel
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelDesereilizer
import ru.zenrara.valsavo.intercom.module.network.NetworkStatusTracker
import ru.zenrara.valsavo.intercom.ui.widget.base.IntercomWidgetPreferencesInteractor

/**
 * The app's Koin component: starts Koin with every module and resolves through the global
 * context (`Di.inject()`, `Di.get()`, `Di.getKoin()`).
 */
object Di : KoinComponent {

    // Used both as the preferences file name and as the Koin qualifier
    private const val WIDGET_OPEN_DOOR_PREFERENCES_KEY = "ru.zenrara.valsavo.intercom.ui.widget.WidgetOpenDoor"

    /**
     * Every module the app loads, as DiModules lists them. Lazy, so the module vals below are set
     * before the list is built.
     */
    val modules: List<Module> by lazy { DiModules().invoke() }

    fun init(application: Application) {
        // Call once, before any Di.get or inject; Koin throws if the global context has already
        // been started.
        startKoin(GlobalContext, DiInitConfig(application))
    }

    /**
     * Wraps a shared declaration block in a module, while the bare assignments below reuse module
     * values defined elsewhere in this package.
     */
    val android = module(moduleDeclaration = AndroidModule)
    val faceId = faceIdModule
    val intercom = module(moduleDeclaration = IntercomModule)
    val history = historyModule
    val customerDevice = customerDeviceModule
    val data = dataModule
    val callSession = module(moduleDeclaration = CallSessionModule)
    val callManager = module(moduleDeclaration = CallManagerModule)
    val apartment = module(moduleDeclaration = ApartmentModule)
    val meters = module(moduleDeclaration = MetersModule)
    val telephony = module(moduleDeclaration = TelephonyModule)
    val cameras = module(moduleDeclaration = CamerasModule)
    val countryCodes = countryCodesModule
    val daMigration = daMigrationModule

    val addApartment = module {
        // Each single is created on its first request and shared afterwards, and get() resolves
        // its one constructor argument from the loaded modules.
        single { BuildingLoadInteractor(get()) }
    }

    val addApartmentIoT = module {
        single { BuildingLoadInteractorIoT(get()) }
    }

    val utils = module {

        single { NetworkStatusTracker() }

        // Any Gson taken from Koin parses IntercomModel through IntercomModelDesereilizer, while
        // other types use Gson's defaults.
        single<Gson> {
            GsonBuilder()
                .registerTypeAdapter(IntercomModel::class.java, IntercomModelDesereilizer())
                .create()
        }
    }

    val widget = module {
        // The name qualifier keeps this preferences instance apart from any unqualified
        // SharedPreferences binding, and MODE_PRIVATE keeps the file private to the app.
        single<SharedPreferences>(named(WIDGET_OPEN_DOOR_PREFERENCES_KEY)) {
            androidContext().getSharedPreferences(WIDGET_OPEN_DOOR_PREFERENCES_KEY, Context.MODE_PRIVATE)
        }

        single {
            // The named lookup must match the qualifier above, or Koin cannot resolve this
            // constructor argument.
            IntercomWidgetPreferencesInteractor(get(named(WIDGET_OPEN_DOOR_PREFERENCES_KEY)))
        }
    }
}
