package ru.zenrara.valsavo.intercom.di

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModel
import ru.zenrara.valsavo.intercom.module.intercom.api.da.entity.IntercomModelDesereilizer
import ru.zenrara.valsavo.intercom.module.network.NetworkStatusTracker
import ru.zenrara.valsavo.intercom.ui.widget.base.IntercomWidgetPreferencesInteractor

object Di {

    // Used both as the preferences file name and as the Koin qualifier
    private const val WIDGET_OPEN_DOOR_PREFERENCES_KEY = "ru.zenrara.valsavo.intercom.ui.widget.WidgetOpenDoor"

    val utils = module {

        single { NetworkStatusTracker() }

        // IntercomModel is parsed through the registered deserializer only when this Gson instance
        // is injected, not a separately created one.
        single<Gson> {
            GsonBuilder()
                .registerTypeAdapter(IntercomModel::class.java, IntercomModelDesereilizer())
                .create()
        }
    }

    val widget = module {
        single<SharedPreferences>(named(WIDGET_OPEN_DOOR_PREFERENCES_KEY)) {
            // Needs androidContext() set when Koin starts.
            androidContext().getSharedPreferences(WIDGET_OPEN_DOOR_PREFERENCES_KEY, Context.MODE_PRIVATE)
        }

        single {
            // The qualifier must match the one on the SharedPreferences binding, since no
            // unqualified SharedPreferences is declared here.
            IntercomWidgetPreferencesInteractor(get(named(WIDGET_OPEN_DOOR_PREFERENCES_KEY)))
        }
    }
}
