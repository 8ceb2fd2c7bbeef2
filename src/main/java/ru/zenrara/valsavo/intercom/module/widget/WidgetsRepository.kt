/*
 * Refreshes the door-opening home-screen widgets from the settings saved for each widget.
 * refreshWidgetsIfNeeded walks a fixed list of seven widget provider components, asks
 * AppWidgetManager for each one's widget ids and loads each widget's saved preference. It then
 * looks up the intercom by the stored id and provider, writes the current name and provider back
 * into the preferences and redraws the widget, or shows the error state when the lookup returns
 * null. setErrorOnWidgets puts the error state on every listed widget that has a saved preference,
 * with no lookup. Both paths share one preferences interactor.
 */
package ru.zenrara.valsavo.intercom.module.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.ui.widget.WidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.base.AbstractWidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.base.IntercomWidgetPreferencesInteractor
import ru.zenrara.valsavo.intercom.ui.widget.provider.GreenWidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.provider.PinkWidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.provider.RedWidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.provider.VioletWidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.provider.YellowWidgetOpenDoor

/**
 * Singleton для работы с виджетами приложения.
 *
 * Он нужен для того, чтобы произвести обновление сохраненных настроек в префах, а потом на их основе обновить виджет.
 * Он никак не связывает preference с виджетом.
 */
object WidgetsRepository {

    /**
     * Resolved from the Koin root scope on first access, not when the object is created, so a
     * definition must be registered by the time either method first runs.
     */
    private val intercomWidgetPreferencesInteractor: IntercomWidgetPreferencesInteractor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Di.getKoin().scopeRegistry.rootScope.get()
    }

    /**
     * Производит работу над актуальными виджетами, возвращает список их ComponentName.
     */
    suspend fun refreshWidgetsIfNeeded(): ArrayList<ComponentName> {
        // The lookups run on the IO dispatcher; each widget's preference writes and redraw switch
        // to Main below.
        return withContext(Dispatchers.IO) {
            val appWidgetManager = AppWidgetManager.getInstance(App.mContext)
            // Same seven components as in setErrorOnWidgets; a widget from a provider missing here
            // is neither refreshed nor counted in the returned list.
            val appWidgetComponentName = arrayListOf(
                ComponentName(App.mContext, AbstractWidgetOpenDoor::class.java),
                ComponentName(App.mContext, GreenWidgetOpenDoor::class.java),
                ComponentName(App.mContext, PinkWidgetOpenDoor::class.java),
                ComponentName(App.mContext, RedWidgetOpenDoor::class.java),
                ComponentName(App.mContext, VioletWidgetOpenDoor::class.java),
                ComponentName(App.mContext, WidgetOpenDoor::class.java),
                ComponentName(App.mContext, YellowWidgetOpenDoor::class.java)
            )
            for (appWidgetComponent in appWidgetComponentName) {
                val appWidgetIds =
                    AppWidgetManager.getInstance(App.mContext).getAppWidgetIds(appWidgetComponent)
                for (appWidgetId in appWidgetIds) {
                    val preference =
                        intercomWidgetPreferencesInteractor.loadIntercomWidgetPref(appWidgetId)
                    // A widget with no saved preference is skipped entirely: it is neither redrawn
                    // nor marked as an error.
                    if (preference != null) {
                        // Called on the IO dispatcher, before the switch to Main, so the lookup
                        // does not run on the main thread.
                        val intercom = IntercomRepository.getIntercom(
                            preference.intercomId,
                            preference.intercomProvider
                        )
                        withContext(Dispatchers.Main) {
                            if (intercom != null) {
                                intercomWidgetPreferencesInteractor.updateIntercomNameForWidget(
                                    appWidgetId,
                                    intercom.name
                                )
                                intercomWidgetPreferencesInteractor.updateIntercomProviderForWidget(
                                    appWidgetId,
                                    intercom.provider
                                )

                                // The preference is reloaded so that the name and provider just
                                // saved are what gets drawn; if the reload returns null, the
                                // snapshot loaded before the update is used instead.
                                AbstractWidgetOpenDoor.updateAppWidget(
                                    App.mContext,
                                    appWidgetManager,
                                    intercomWidgetPreferencesInteractor.loadIntercomWidgetPref(appWidgetId)
                                        ?: preference
                                )
                            } else {
                                // The helper reloads the preference itself, so a widget whose
                                // preference disappeared in the meantime is left as it is.
                                setErrorOnWidget(appWidgetId)
                            }
                        }
                    }
                }
            }
            // Returns the component names, not the widget ids, so the list is the same seven
            // entries even when no widgets are placed.
            appWidgetComponentName
        }
    }

    /**
     * Устанавливает ошибку для передаваемого виджета на экране.
     */
    private fun setErrorOnWidget(appWidgetId: Int) {
        // If the widget has no saved preference, nothing is drawn.
        intercomWidgetPreferencesInteractor
            .loadIntercomWidgetPref(appWidgetId)
            ?.let {
                AbstractWidgetOpenDoor.setErrorAppWidget(
                    App.mContext,
                    AppWidgetManager.getInstance(App.mContext),
                    it
                )
            }
    }

    /**
     * Устанавливает ошибку на все отображаемые на экране виджеты.
     */
    fun setErrorOnWidgets() {
        // Unlike the refresh path, this runs on the caller's thread with no dispatcher switch.
        val appWidgetManager = AppWidgetManager.getInstance(App.mContext)

        val appWidgetComponentName = arrayListOf(
            ComponentName(App.mContext, AbstractWidgetOpenDoor::class.java),
            ComponentName(App.mContext, GreenWidgetOpenDoor::class.java),
            ComponentName(App.mContext, PinkWidgetOpenDoor::class.java),
            ComponentName(App.mContext, RedWidgetOpenDoor::class.java),
            ComponentName(App.mContext, VioletWidgetOpenDoor::class.java),
            ComponentName(App.mContext, WidgetOpenDoor::class.java),
            ComponentName(App.mContext, YellowWidgetOpenDoor::class.java)
        )

        for (appWidgetComponent in appWidgetComponentName) {
            val appWidgetIds =
                AppWidgetManager.getInstance(App.mContext).getAppWidgetIds(appWidgetComponent)
            for (appWidgetId in appWidgetIds) {
                val preference =
                    intercomWidgetPreferencesInteractor.loadIntercomWidgetPref(appWidgetId)
                // Only widgets with a saved preference get the error layout, because drawing it
                // needs that preference.
                if (preference != null) {
                    AbstractWidgetOpenDoor.setErrorAppWidget(
                        App.mContext,
                        appWidgetManager,
                        preference
                    )
                }
            }
        }
    }
}
