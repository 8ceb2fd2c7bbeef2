/*
 * Reports whether the system restricts this app's background work, for an Activity or a Fragment.
 * Both forms run the same check on the hosting activity.
 */
package ru.zenrara.valsavo.intercom.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment

fun Activity.isBackgroundRestricted() = isBackgroundRestricted(this)

/**
 * requireActivity throws if the fragment is not attached.
 */
fun Fragment.isBackgroundRestricted() = isBackgroundRestricted(requireActivity())

private fun isBackgroundRestricted(context: Context): Boolean {
    // ActivityManager.isBackgroundRestricted exists from API 28; older versions report false.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.isBackgroundRestricted
    } else {
        false
    }
}
