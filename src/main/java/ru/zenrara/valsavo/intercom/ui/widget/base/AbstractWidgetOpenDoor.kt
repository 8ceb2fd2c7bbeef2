/*
 * Drives the home-screen door-unlock widgets that the colour-specific provider subclasses share.
 * Each widget is rendered from a stored IntercomWidgetPreference into RemoteViews: the layout is
 * picked by the widget's width and the button gets a PendingIntent that broadcasts WIDGET_BUTTON
 * back to the matching provider class. onReceive turns that broadcast into a one-time
 * OpenDoorWorker job, dropping quick repeat taps. An error variant of the widget sends a broadcast
 * that only shows a toast, or sends the user to the splash screen when no access token is stored.
 * Preferences are deleted with their widgets, and the tap debounce state lives in the shared
 * companion object.
 */
package ru.zenrara.valsavo.intercom.ui.widget.base

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.Toast

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import kotlinx.coroutines.launch

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.module.widget.WidgetsRepository
import ru.zenrara.valsavo.intercom.ui.activity.SplashActivity
import ru.zenrara.valsavo.intercom.ui.widget.WidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.provider.GreenWidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.provider.PinkWidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.provider.RedWidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.provider.VioletWidgetOpenDoor
import ru.zenrara.valsavo.intercom.ui.widget.provider.YellowWidgetOpenDoor
import ru.zenrara.valsavo.intercom.utils.applicationScope
import ru.zenrara.valsavo.intercom.worker.OpenDoorWorker

import timber.log.Timber

abstract class AbstractWidgetOpenDoor : AppWidgetProvider() {

    /**
     * Resolved lazily through Koin on first use, so a provider that never touches preferences
     * never looks it up.
     */
    private val intercomWidgetPreferencesInteractor: IntercomWidgetPreferencesInteractor by Di.inject()

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        // The error branch returns early, so a tap on an error widget never schedules a worker.
        if ((intent!!.action == WIDGET_BUTTON) && intent.hasExtra(SET_WIDGET_ERROR)) {
            // An empty token is treated as logged out: the splash activity is started in a fresh
            // task, which clears any existing back stack of the app.
            if (UserRepository.accessToken.isEmpty()) {
                Toast.makeText(App.mContext, context?.getString(R.string.not_authorized_widget_error), Toast.LENGTH_SHORT).show()

                val startIntent = Intent(App.mContext, SplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startIntent.setPackage(App.mContext.packageName)
                context?.startActivity(startIntent)
            } else {
                Toast.makeText(App.mContext, context?.getString(R.string.intercom_not_exist_error), Toast.LENGTH_SHORT).show()
            }
            return
        }

        // The intercom id defaults to -1 when the extra is missing, and that value still passes
        // through the debounce and into the worker input.
        if (intent.action == WIDGET_BUTTON) {
            //lets check last interaction
            val intercomId = intent.getIntExtra(UNLOCK_DOOR_ID, -1)

            // ignore repeated taps on the same intercom within 3000 ms
            if ((lastRequest == null) || (lastRequest!!.first != intercomId) || (lastRequest!!.second + 3000 <= System.currentTimeMillis())) {
                // lastRequest is in the companion, so one debounce window covers every subclass in
                // the process. Example: tapping intercom 5 at t=1000 and again at t=3500 is
                // ignored because 1000+3000 > 3500. A tap at t=4000 goes through, and so does a
                // tap on intercom 7 at any time.
                lastRequest = Pair(intercomId, System.currentTimeMillis())

                // UNLOCK_DOOR_PROVIDER is the same key as UNLOCK_DOOR_NAME, so "provider" receives
                // the value stored under that shared key.
                val data = workDataOf(
                    "provider" to intent.getStringExtra(UNLOCK_DOOR_PROVIDER),
                    "intercom_id" to intercomId,
                    "intercom_mode" to intent.getStringExtra(UNLOCK_DOOR_MODE),
                    "from" to OpenDoorWorker.Companion.OpenFrom.WIDGET.toString()
                )

                val oneTimeRequest = OneTimeWorkRequestBuilder<OpenDoorWorker>()
                    .setInputData(data)
                    .build()

                // The job is queued with no constraints or unique name, so each accepted tap adds
                // its own worker run.
                WorkManager.getInstance(App.mContext).enqueue(oneTimeRequest)
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val widgetIds = appWidgetIds.toList()

        // Widget ids with no stored preference are skipped and keep whatever views they last had.
        widgetIds.mapNotNull { id ->
            intercomWidgetPreferencesInteractor.loadIntercomWidgetPref(id)
        }.forEach {
            updateAppWidget(context, appWidgetManager, it)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach { id ->
            intercomWidgetPreferencesInteractor.deleteIntercomWidgetPref(id)
        }
    }

    override fun onEnabled(context: Context) {
        FirebaseAnalitycsRepository.logNewWidgetCreated()

        // The refresh runs on the application-wide scope and is not awaited, so onEnabled returns
        // at once.
        applicationScope.launch {
            WidgetsRepository.refreshWidgetsIfNeeded()
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        // With no stored preference the method returns before calling super, and the widget is not
        // redrawn after a resize.
        val data = intercomWidgetPreferencesInteractor.loadIntercomWidgetPref(appWidgetId) ?: return
        appWidgetManager.updateAppWidget(appWidgetId, getRemoteView(context, appWidgetManager, data))
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    override fun onDisabled(context: Context) {
    }

    companion object {

        private const val SET_BACKGROUND_RESOURCE = "setBackgroundResource"
        private const val UNLOCK_DOOR_NAME = "unlock_door_name"

        const val SET_WIDGET_ERROR = "set_widget_error"
        /**
         * Broadcast action shared by the normal and error click intents, and checked first in
         * onReceive.
         */
        const val WIDGET_BUTTON = "ru.zenrara.valsavo.intercom.WIDGET_BUTTON"

        const val UNLOCK_DOOR_ID = "unlock_door_id"
        const val UNLOCK_DOOR_MODE = "unlock_door_mode"
        const val UNLOCK_DOOR_PROVIDER = UNLOCK_DOOR_NAME

        private var lastRequest: Pair<Int, Long>? = null

        /**
         * Rebuilds the widget's views from scratch, so its layout also follows the current width.
         */
        internal fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, widgetData: IntercomWidgetPreference) {
            appWidgetManager.updateAppWidget(widgetData.appWidgetId, getRemoteView(context, appWidgetManager, widgetData))
        }

        /**
         * Always uses the full-size layout, whatever the widget's width, and replaces the lock
         * background with the error drawable.
         */
        internal fun setErrorAppWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            widgetData: IntercomWidgetPreference
        ) {
            val views = RemoteViews(context.packageName, R.layout.widget_open_door)
            views.setTextColor(R.id.intercom_name_widget, context.resources.getColor(R.color.white))
            views.setTextViewText(R.id.intercom_name_widget, widgetData.intercomName)
            views.setInt(R.id.btn_widget_unlock, SET_BACKGROUND_RESOURCE, R.drawable.widget_error)
            // All error widgets share one PendingIntent, since the request code is 0 and the
            // extras are identical.
            views.setOnClickPendingIntent(R.id.btn_widget_unlock, getErrorPendingSelfIntent(context))
            appWidgetManager.updateAppWidget(widgetData.appWidgetId, views)
        }

        private fun getRemoteView(
            context: Context,
            appWidgetManager: AppWidgetManager,
            widgetData: IntercomWidgetPreference
        ): RemoteViews {
            // Only the minimum width is read, and it is mapped to a cell count to choose the
            // layout.
            val options = appWidgetManager.getAppWidgetOptions(widgetData.appWidgetId)
            val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            val cells = getCellsForSize(minWidth)

            val views: RemoteViews
            if (cells == 1) {
                views = RemoteViews(context.packageName, R.layout.widget_open_door_one_cell)
            } else {
                views = RemoteViews(context.packageName, R.layout.widget_open_door)
            }

            setupViews(views, context, widgetData)
            return views
        }

        private fun setupViews(views: RemoteViews, context: Context, widgetData: IntercomWidgetPreference) {
            views.setTextColor(R.id.intercom_name_widget, context.resources.getColor(R.color.white))
            views.setTextViewText(R.id.intercom_name_widget, widgetData.intercomName)
            views.setInt(
                R.id.btn_widget_unlock,
                SET_BACKGROUND_RESOURCE,
                widgetData.drawableRes
            )
            views.setOnClickPendingIntent(R.id.btn_widget_unlock, getPendingSelfIntent(context, widgetData))
        }

        /**
         * Sent explicitly to WidgetOpenDoor whatever the widget's colour, because only the
         * SET_WIDGET_ERROR extra matters to onReceive.
         */
        private fun getErrorPendingSelfIntent(context: Context): PendingIntent {
            val intent = Intent(context, WidgetOpenDoor::class.java)
            intent.action = WIDGET_BUTTON
            intent.putExtra(SET_WIDGET_ERROR, true)

            return PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        private fun getPendingSelfIntent(context: Context, widgetData: IntercomWidgetPreference): PendingIntent? {
            try {
                // The broadcast goes to the subclass that matches the widget's lock colour, so
                // that provider's onReceive handles the tap.
                val intent = Intent(context, getClassFromBackground(widgetData.drawableRes))
                intent.action = WIDGET_BUTTON
                // name and provider share one key, so the provider value is the one kept
                intent.putExtra(UNLOCK_DOOR_NAME, widgetData.intercomName)
                intent.putExtra(UNLOCK_DOOR_ID, widgetData.intercomId)
                intent.putExtra(UNLOCK_DOOR_MODE, widgetData.intercomMode)
                intent.putExtra(UNLOCK_DOOR_NAME, widgetData.intercomProvider)

                // The intercom id is the request code, so widgets for different intercoms keep
                // separate PendingIntents. Widgets for the same intercom share one, and
                // FLAG_UPDATE_CURRENT overwrites its extras with the latest values.
                return PendingIntent.getBroadcast(
                    context, widgetData.intercomId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } catch (e: Exception) {
                Timber.w(e)
            }
            // Reached only when building the intent throws, and then the button is given no
            // working click intent.
            return null
        }

        private fun getClassFromBackground(backgroundDrawable: Int): Class<*> {
            val clas = when (backgroundDrawable) {
                R.drawable.ic_widget_lock_green -> GreenWidgetOpenDoor::class.java
                R.drawable.ic_widget_lock_violet -> VioletWidgetOpenDoor::class.java
                R.drawable.ic_widget_lock_pink -> PinkWidgetOpenDoor::class.java
                R.drawable.ic_widget_lock_red -> RedWidgetOpenDoor::class.java
                R.drawable.ic_widget_lock_yellow -> YellowWidgetOpenDoor::class.java
                else -> WidgetOpenDoor::class.java
            }
            return clas
        }

        /**
         * Returns n-1 for the smallest n of at least 2 where 70n-30 >= size. Example: a size of
         * 110 stops at n=2 and gives 1 cell, while 111 runs on to n=3 and gives 2. A size of 0 or
         * less also gives 1 cell.
         */
        private fun getCellsForSize(size: Int): Int {
            var n = 2
            while (70 * n - 30 < size) {
                ++n
            }
            return n - 1
        }
    }
}
