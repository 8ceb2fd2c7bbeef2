/*
 * Detects MIUI and checks or opens per-app permissions. isMIUI reads a system property by
 * reflection. checkPermission queries an integer app-op code through the int overload of
 * AppOpsManager.checkOpNoThrow, reached by reflection. openPermissionsScreen tries MIUI's
 * permission editor and falls back to the standard app details settings.
 */
package ru.zenrara.valsavo.intercom.utils

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.provider.Settings
import ru.zenrara.valsavo.intercom.App
import timber.log.Timber

object XiaomiUtils {

    const val OP_SHOW_WHEN_LOCKED = 10020
    const val OP_BACKGROUND_START_ACTIVITY = 10021

    fun isMIUI(): Boolean {
        val prop = getSystemProperty("ro.miui.ui.version.name")
        // Both null (lookup failed) and empty (property unset) count as not MIUI.
        return !(prop == null || prop.isEmpty())
    }

    /**
     * Returns false only when the op is reported as something other than MODE_ALLOWED; any failure
     * in the service lookup, reflection or cast is logged and returns true.
     */
    fun checkPermission(permission: Int): Boolean {
        try {
            val op = App.mContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val m = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.java, Int::class.java, String::class.java)
            val result = m.invoke(op, permission, Process.myUid(), App.mContext.packageName)
            return result as Int == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            Timber.w(e)
        }
        return true
    }

    fun openPermissionsScreen(context: Context) {
        try {
            val intent = getPermissionManagerIntent()
            context.startActivity(intent)
            // Returning here skips the fallback once the editor has started.
            return
        } catch (ex: Exception) {
            // MIUI permission editor is unavailable, fall back to the app details screen
        }
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package: URI selects this app's own details page.
            intent.data = Uri.parse("package:" + App.mContext.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    /**
     * SystemProperties is not part of the public SDK, so it is reached by reflection; any failure
     * yields null.
     */
    private fun getSystemProperty(propName: String): String? {
        return try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            get.invoke(null, propName) as String
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The extras give this app's uid and package name so the editor opens on this app.
     */
    private fun getPermissionManagerIntent(): Intent {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.putExtra("extra_package_uid", Process.myUid())
        intent.putExtra("extra_pkgname", App.mContext.packageName)
        return intent
    }

}
