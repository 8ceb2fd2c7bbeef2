/*
 * Decides whether to show a "what's new" dialog by comparing a hard-coded release number with the
 * one stored in preferences, and shows that dialog. showDialog records when it opened. Each button
 * calls logAction, which sends the time spent and the choice to analytics and saves the current
 * number. After that, isNeedToShow returns false until currentVer is raised.
 */
package ru.zenrara.valsavo.intercom.repositories

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.concurrent.TimeUnit
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.analytics.FlurryAnalyticRepository
import ru.zenrara.valsavo.intercom.utils.openAppInPlaystore

object WhatsNewRepository {
    /**
     * Raising this above the saved value makes isNeedToShow true again for every install.
     */
    private val currentVer: Int = 3

    private val PREFS_WHATS_NEW = "prefs_whats_new"
    private val whatsNewPreferences = App.mContext.getSharedPreferences(PREFS_WHATS_NEW, Context.MODE_PRIVATE)

    private var startTime : Long = 0

    /**
     * Returns 0 when nothing is saved, so a fresh install compares 3 > 0 and sees the dialog.
     */
    private fun getSavedVer(): Int = whatsNewPreferences.getInt(PREFS_WHATS_NEW, 0)

    private fun setSavedVer(ver: Int) = whatsNewPreferences.edit().putInt(PREFS_WHATS_NEW, ver).apply()

    fun isNeedToShow(): Boolean {
        return currentVer > getSavedVer()
    }

    private fun getDescriptionForCurrentRelease(): Array<String> = arrayOf(
            "• Для вашего удобства мы добавили поддержку проводных гарнитур. Для того, " +
                    "что бы ответить на вызов, просто нажмите на кнопку ответа вызова на гарнитуре",
            "• Что бы открыть дверь с помощью гарнитуры - во время разговора нажмите " +
                    "на кнопку ответа вызова на гарнитуре два раза и дверь домофона откроется."
    )

    private fun logAction(isPositive: Boolean) {
        // startTime is set only in showDialog, so this is how long the dialog stayed open before a
        // button was pressed.
        val millis = System.currentTimeMillis() - startTime
        // Splits into whole minutes and leftover seconds: 125000 ms gives 2 minutes, then 125 -
        // 120 = 5, so "2 min, 5 sec".
        val stringTime = String.format(
                "%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millis)
                )
        )
        FlurryAnalyticRepository.logWhatsNewAnalitics(stringTime, isPositive)
        // Saved only from a button handler, so closing the dialog any other way leaves it due to
        // show again.
        setSavedVer(currentVer)
    }

    fun showDialog(context: Context) {
        startTime = System.currentTimeMillis()
        MaterialAlertDialogBuilder(context)
                .setTitle(context.getString(R.string.whats_new))
                .setPositiveButton(context.getString(R.string.rating_dialog_submit)) { _, _ ->
                    openAppInPlaystore(context)
                    logAction(true)
                }
                .setNegativeButton(context.getString(R.string.cancel_common)) { _, _ ->
                    logAction(false)
                }
                .setMessage(getDescriptionForCurrentRelease().joinToString(separator = "\n\n"))
                .show()
    }
}
