/*
 * Keeps the launcher's dynamic shortcuts in step with favourite intercoms, on Android O and later
 * only. refreshShortcuts reads the intercom list once, keeps favourites with unique ids, turns
 * each into a shortcut through createShortcut, caps the result at four and then replaces all
 * dynamic shortcuts. clearShortcuts only removes them. Each refresh subscription is added to the
 * shared lifecycle container.
 */
package ru.zenrara.valsavo.intercom.module.shortcuts

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build

import androidx.annotation.RequiresApi

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity

import timber.log.Timber

object ShortcutsRepository {
    /**
     * A Long because Observable.take expects a Long count.
     */
    private const val SHORTCUT_LIMIT = 4L

    private val lifecycle = CompositeDisposable()
    /**
     * Lazy, so the service is fetched on first use, which comes after the version checks.
     */
    private val shortcutsManager: ShortcutManager by lazy { App.mContext.getSystemService(ShortcutManager::class.java) as ShortcutManager }

    fun refreshShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // Only the first emitted list is used, so later changes need another call; an empty source
        // makes toSingle fail, which ends in the error log.
        IntercomRepository
            .getAllIntercoms()
            .firstElement()
            .toSingle()
            .map { list -> list.filter { it.isFavorite }.distinctBy { it.intercomId } }
            .subscribeOn(Schedulers.io())
            .flatMapObservable { Observable.fromIterable(it) }
            .map { createShortcut(it) }
            .take(SHORTCUT_LIMIT)
            .toList()
            .map { list ->
                shortcutsManager.removeAllDynamicShortcuts()
                // Removing first means the new list fully replaces the old set; an empty list
                // leaves no shortcuts.
                shortcutsManager.addDynamicShortcuts(list)
            }
            .ignoreElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Timber.d("Shortcuts updated")
            }, {
                // Failures are only logged, so the old shortcuts may already be gone or remain
                // unchanged.
                Timber.e(it)
            })
            .addTo(lifecycle)
    }

    fun clearShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        shortcutsManager.removeAllDynamicShortcuts()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createShortcut(intercom: Intercom): ShortcutInfo {
        val shortcutIntent = Intent(App.mContext, MainActivity::class.java)
        shortcutIntent.action = Intent.ACTION_VIEW
        shortcutIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        // These three extras are what the launched activity receives when the shortcut is tapped.
        shortcutIntent.putExtra("intercom_id", intercom.intercomId)
        shortcutIntent.putExtra("intercom_mode", intercom.mode)
        shortcutIntent.putExtra("provider", intercom.provider)

        // The intercom id is the shortcut id, which is why duplicates were dropped earlier; an
        // empty name falls back to "Label".
        return ShortcutInfo.Builder(App.mContext, intercom.intercomId.toString())
            .setShortLabel(intercom.name.ifEmpty { "Label" })
            .setIcon(Icon.createWithResource(App.mContext, R.drawable.ic_intercom_door))
            .setIntent(shortcutIntent)
            .build()
    }
}
