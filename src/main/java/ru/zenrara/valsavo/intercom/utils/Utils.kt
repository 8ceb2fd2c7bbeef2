/*
 * Shared helpers for the app: error-text mapping, launching the app's screens, device and account
 * info, permission checks, unit conversion, bitmap sharing, main-thread and timer scheduling. Many
 * helpers read the global App.mContext instead of taking a context, and several read or write
 * settings on UserRepository. Top-level properties here (the permission list, applicationScope)
 * are initialised together when any member of this file is first used, so App.mContext must
 * already be set by then. setupPermissions requests the whole permissions array with
 * PERMISSIONS_REQUEST_CODE, which the calling activity's result callback has to match.
 */
package ru.zenrara.valsavo.intercom.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import java.io.ByteArrayOutputStream
import java.net.UnknownHostException
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlin.math.round

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

import retrofit2.HttpException

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.call.CallActivity
import ru.zenrara.valsavo.intercom.ui.activity.rtsp.intercom.IntercomRtspActivity

import timber.log.Timber

/**
 * Built once on first use of this file; POST_NOTIFICATIONS is added only on API 33 and above, so
 * the array has six entries below that and seven from there on.
 */
private val permissions: Array<String> = mutableListOf<String>(
    Manifest.permission.INTERNET,
    Manifest.permission.ACCESS_NETWORK_STATE,
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.VIBRATE,
    Manifest.permission.WRITE_SETTINGS,
    Manifest.permission.MODIFY_AUDIO_SETTINGS,
).apply { if(Build.VERSION.SDK_INT >= 33) add(Manifest.permission.POST_NOTIFICATIONS) }.apply {
    // Storage permission checks; their results are not used
    App.mContext.run { hasReadExternalDirectoryPermission(); hasExternalDirectoryPermission() }
}.toTypedArray()

/**
 * The activity's permission-result callback receives this value back and should compare against
 * it.
 */
const val PERMISSIONS_REQUEST_CODE = 10001

/**
 * Return user friendly Error text, based more on result code
 *
 * @receiver Throwable
 * @return String
 */
fun Throwable.getHumanError(): String {
    val ctx = App.mContext

    // Only HttpException bodies are inspected; other throwables map by type, and anything unlisted
    // falls to the generic unknown_error text.
    return when (this) {
        is HttpException -> {

            (this.response()?.errorBody()?.string() ?: "").let { error ->
                when {
                    // Branches are plain substring tests and the first match wins, so order
                    // matters: a body containing both "permission_denied" and "not_found" yields
                    // permission_error_text. A missing response or body becomes "", matches
                    // nothing and gives unknown_error.
                    error.contains("customer_account_inactive") -> ctx.getString(R.string.inactive_account_error)
                    error.contains("customer_account_exists") -> ctx.getString(R.string.customer_account_exists)
                    error.contains("wrong_customer_account_credentials") -> ctx.getString(R.string.login_error)
                    error.contains("authorization_header_missing") -> ctx.getString(R.string.not_auth_error)
                    error.contains("request_not_authenticated") -> ctx.getString(R.string.not_auth_error)
                    error.contains("version_header_is_missing") -> ctx.getString(R.string.error_text)
                    error.contains("permission_denied") -> ctx.getString(R.string.permission_error_text)
                    error.contains("unknown") -> ctx.getString(R.string.unknown_error_text)
                    error.contains("limit_exceeded") -> ctx.getString(R.string.limit_exceeded_error_text)
                    // Case-sensitive, so only the capitalised "Unauthorized" matches here.
                    error.contains("Unauthorized") -> ctx.getString(R.string.login_error)
                    error.contains("not_found") -> ctx.getString(R.string.user_not_found)
                    error.contains("too_many_requests") -> ctx.getString(R.string.too_many_requests)
                    error.contains("timeout") -> ctx.getString(R.string.timeout)
                    error.contains("No address associated with hostname") -> ctx.getString(R.string.no_inet_error)

                    else -> ctx.getString(R.string.unknown_error)
                }
            }
        }
        // Try to get some internet problem details
        is UnknownHostException -> ctx.getString(R.string.no_inet_error)
        is IntercomOfflineExeption -> ctx.getString(R.string.intercom_offline_cant_open)

        // default error message
        else -> {
            ctx.getString(R.string.unknown_error)
        }
    }
}

/**
 * The intercom travels as JSON in the "intercom_model" extra. NEW_TASK lets this start from a
 * non-activity context, and setPackage keeps the intent inside this app.
 */
fun startWatchIntercom(context: Context, intercom: Intercom) {
    Intent(context, IntercomRtspActivity::class.java)
        .apply {
            putExtra("intercom_model", intercom.toJson())
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            setPackage(context.packageName)
        }.also {
            context.startActivity(it)
        }
}

/**
 * "show_accept" is passed as false to CallActivity; NEW_TASK allows starting it from a service or
 * receiver context.
 */
fun startCallActivityDueToCall(ctx: Context) {
        closeNotificationPanel(ctx)
        Intent(ctx, CallActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("show_accept", false)
            setPackage(ctx.packageName)
        }.also {
            ctx.startActivity(it)
        }
}

fun closeNotificationPanel(ctx: Context) {
}

fun getDeviceUID(): String = Settings.Secure.getString(App.mContext.getContentResolver(), Settings.Secure.ANDROID_ID)


/**
 * Uses the default locale, so 3.14159.format(2) gives "3.14" or "3,14" depending on the device's
 * decimal separator.
 */
fun Double.format(digits: Int) = String.format("%.${digits}f", this)

/**
 * Removes brackets, spaces and hyphens but keeps digits and "+": "+1 (555) 010-20-30" becomes
 * "+15550102030".
 */
fun unmaskPhoneNumber(phone: String): String {
    return phone
        .replace("(", "")
        .replace(")", "")
        .replace(" ", "")
        .replace("-", "")
}

/**
 * The prefix test ignores case. With MANUFACTURER "acme" and MODEL "acme X1" the result is "Acme
 * X1"; with MODEL "X1" it is "Acme X1" built by prefixing the capitalised manufacturer.
 */
fun getDeviceModel(): String {
    var model: String = Build.MODEL
    val manufacturer: String = Build.MANUFACTURER
    if (model.lowercase().startsWith((manufacturer.lowercase()))) {
        if (model.isNotEmpty()) {
            model =
                model.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }
    } else {
        model = ("${manufacturer.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }} $model")
    }
    return model
}

/**
 * Needs a view attached to a window, since its window token identifies the window whose keyboard
 * is hidden.
 */
fun hideKeyboard(v: View) {
    (App.mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(v.windowToken, 0)
}

/**
 * Removes every occurrence of "Bearer ", not only a leading one.
 */
fun getCleanAccessToken(token: String): String {
    return token.replace("Bearer ", "")
}
fun ClipboardManager.copyToClipboard(text: String, label: String = "Test") {
    val clip = ClipData.newPlainText(label, text)
    this.setPrimaryClip(clip)
}


fun getSystemInfo(): String {
    // loginInfo is force-unwrapped, so call this only while a login is stored.
    return "\nOS device: ${getAndroidVersion()}\nDevice: ${getDeviceName()}\nAccount: ${UserRepository.loginInfo!!.account.phone}\nApplication Version: ${getAppVersion()}"
}

/**
 * Unlike getDeviceModel, the prefix test here is case-sensitive: manufacturer "acme" with model
 * "Acme X1" gives "Acme Acme X1".
 */
fun getDeviceName(): String {
    var name: String = Build.MODEL
    val manufacturer: String = Build.MANUFACTURER

    if (name.startsWith(manufacturer)) {
        if (name.isNotEmpty()) {
            name =
                name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }
    } else {
        name = "$manufacturer $name"
        if (name.isNotEmpty()) {
            name =
                name.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }
    }
    return name;
}

/**
 * Returns a fixed string; nothing is read from the package info.
 */
fun getAppVersion(): String {
    return "2024.4.1 (HEAD)"
}

/**
 * Get human device Android version
 */
fun getAndroidVersion(): String {
    var release: String = Build.VERSION.RELEASE

    return "Android ${release}"
}

/**
 * Maps the boolean setting to 0 or 2; the meaning of these values is left to the caller.
 */
fun callVibrateSetting(): Int {
    return when(UserRepository.settingCallVibration) {
        false -> return 0
        true -> return 2
    }
}

fun missedVibrateSetting(): Int {
    return when(UserRepository.settingMissedVibration) {
        false -> return 0
        true -> return 2
    }
}

/**
 * On the first denied permission the whole array is requested at once and the loop stops, so only
 * one dialog request is issued; if all are granted nothing is requested.
 */
fun setupPermissions(activity: Activity) {
    for (permission in permissions) {
        if (ContextCompat.checkSelfPermission(activity,
                permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSIONS_REQUEST_CODE)
            break
        }
    }
}



/**
 * The toast and rateAppStatus are set only after startActivity succeeds; with no app handling the
 * market URI the exception is logged and the status stays unchanged.
 */
fun openAppInPlaystore(context: Context){
    val uri: Uri = Uri.parse("market://details?id=" + context.packageName);
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        Toast.makeText(context, context.getString(R.string.pls_rate_us), Toast.LENGTH_LONG).show()

        // enable rate app status
        UserRepository.rateAppStatus = true
    } catch (e: ActivityNotFoundException) {
        Timber.e(e)
    }
}

/**
 * Failures at any step, including a null result from insertImage, are caught and logged, so
 * callers get no error signal.
 */
suspend fun shareImage(bitmap: Bitmap?, context: Context, title: String?) {
    try {
        val img = bitmap?.compressBitmap()
        val bitmapPath: String = MediaStore.Images.Media.insertImage(
            context.getContentResolver(),
            img,
            title,
            null
        ) ?: throw IllegalStateException("Image uri null")

        // The string returned by insertImage is a content URI, which the chooser target reads
        // under the granted read permission.
        val uri: Uri = Uri.parse(bitmapPath)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, context.getText(R.string.share_image)))
    } catch (e:Exception) {
        Timber.w(e)
    }
}

/**
 * Encodes and decodes the bitmap once, returning a new Bitmap; defaults are JPEG at quality 100.
 * The work runs on the IO dispatcher, so calling it from the main thread does not block it.
 */
suspend fun Bitmap.compressBitmap(quality: Int = 100, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): Bitmap {
    return withContext(Dispatchers.IO) {// Must be called in background thread
        val out = ByteArrayOutputStream()
        compress(format, quality, out)
        val bytes = out.toByteArray()
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}

/**
 * Колдунство для запуска кода в UI потоке из любого потока
 *
 * @param delay Int Пауза перед запуском кода в UI в милисекундах
 * @param method Function0<Unit> Сам код для запуска в UI
 */
fun runOnUi(delay: Long = 0, method: () -> Unit) {
        // Both branches post to the main looper, so even on the main thread with no delay the
        // block runs later, after the current message, never inline.
        if (delay == 0L) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                method()
            }
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                method()
            }, delay)
        }
}

/**
 * Возвращает переданное значение в dp
 *
 * @return Int
 */
val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Возвращает переданное значение в dp
 *
 * @return Int
 */
val Float.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * The +0.5f is kept without truncation here: at density 2.0, 10.dpf is 20.5f while 10.dp truncates
 * 20.5 to 20; at density 1.5, 3.dp is 4.5 + 0.5 = 5.
 */
val Int.dpf: Float get() = (this * Resources.getSystem().displayMetrics.density + 0.5f)

val Float.dpf: Float get() = (this * Resources.getSystem().displayMetrics.density + 0.5f)

// The getDp(24), 24.getDp() and 5.getDpf() forms the views call; JvmName keeps them apart from the
// dp/dpf getters on the JVM.
@JvmName("dpOf") fun getDp(value: Int): Int = value.dp
/**
 * Thin aliases over the dp and dpf getters, using the system display density rather than any
 * context's.
 */
@JvmName("intToDp") fun Int.getDp(): Int = dp
@JvmName("intToDpf") fun Int.getDpf(): Float = dpf



fun Context.getColorFromAttr(
    @AttrRes attr: Int
): Int {
    val typedValue = TypedValue()
    // resolveRefs is true, so attributes pointing at other resources are followed; the Boolean
    // result is ignored, and an undefined attribute leaves data at TypedValue's default of 0.
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

// The getColorFromAttr(context, attr) form some views call.
@JvmName("colorFromAttr") fun getColorFromAttr(context: Context, @AttrRes attr: Int): Int = context.getColorFromAttr(attr)

fun Context.getDrawableFromAttr(
    @AttrRes attr: Int
): Drawable {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    // Throws IllegalArgumentException when getDrawable returns null for the resolved resource id.
    return ContextCompat.getDrawable(this, typedValue.resourceId) ?: throw IllegalArgumentException("Cannot load drawable ${typedValue.resourceId}")
}


fun AppCompatActivity.hasPermission(permission: String): Boolean {
    return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * requireActivity throws if the fragment is not attached to an activity.
 */
fun Fragment.hasPermission(permission: String): Boolean {
    return requireActivity().hasPermission(permission)
}

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * Counts as granted on API 29 and above regardless of the runtime grant.
 */
fun Fragment.hasExternalDirectoryPermission(): Boolean =
    hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || (Build.VERSION.SDK_INT >= 29)

/**
 * Counts as granted only above API 29, that is from API 30, regardless of the runtime grant.
 */
fun Context.hasExternalDirectoryPermission(): Boolean =
    hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || (Build.VERSION.SDK_INT > 29)

/**
 * Counts as granted from API 33 regardless of the runtime grant.
 */
fun Context.hasReadExternalDirectoryPermission(): Boolean =
    hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || (Build.VERSION.SDK_INT > 32)

fun Context.hasPackage(packageName: String): Boolean {
    // getPackageInfo throws when the package is not found, and runCatching turns that into false.
    return runCatching { packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) }.isSuccess
}


/**
 * Check if the device is online
 */
fun isConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network gives null and falls through to false; only Wi-Fi, mobile and Ethernet
    // connections count, so any other connected type also returns false.
    connectivityManager.activeNetworkInfo?.let { networkInfo ->
        if (networkInfo.isConnected) {
            @Suppress("DEPRECATION")
            return when (networkInfo.type) {
                ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_ETHERNET -> {
                    true
                }
                else -> false
            }
        }
    }
    return false
}

/**
 * Helper function to call a method after some time
 *
 * DO NOT PUT PROCESSING LOGIC HERE !
 *
 * @param delay Long
 * @param block Function0<Unit>
 */
fun timerTask(delay: Long, block: () -> Unit) = Timer().let { timer -> timer.schedule(object: TimerTask(){
    override fun run() {
        // Each call creates its own Timer thread; the block runs on that background thread, not
        // the UI thread, and the finally cancels the timer so the thread ends even if the block
        // throws.
        try { block() } finally { timer.cancel() }
    }
}, delay) }

/**
 * Multiplies by 10^decimals, rounds, then divides: 1.2345f.round(2) gives 123.45 → 123 → 1.23.
 * kotlin.math.round sends exact halves to the even neighbour, and zero or negative decimals leave
 * the multiplier at 1, giving a whole number.
 */
fun Float.round(decimals: Int): Float {
    var multiplier = 1.0f
    repeat(decimals) { multiplier *= 10 }
    return round(this * multiplier) / multiplier
}

val screenWidth: Int get() {
    // Uses the display mode's physical pixels, so system bars and split-screen windows are not
    // subtracted.
    val wm = App.mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.getDefaultDisplay()
    // Returns the larger physical dimension of the display mode whatever the rotation.
    // screenHeight returns the smaller one.
    return Math.max(display.mode.physicalHeight, display.mode.physicalWidth)
}
val screenHeight: Int get() {
    val wm = App.mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.getDefaultDisplay()
    return Math.min(display.mode.physicalHeight, display.mode.physicalWidth)
}

/**
 * SupervisorJob keeps one failing child from cancelling its siblings; work started here runs on
 * the IO dispatcher.
 */
val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)


internal const val TELEGRAM_CLASSIC_PACKAGE_NAME = "org.telegram.messenger"
internal const val TELEGRAM_X_PACKAGE_NAME = "org.thunderdog.challegram"
/**
 * The first package name is checked first, so when both are installed it wins; returns null when
 * neither is found.
 */
fun Context.getTelegramPackageName(): String? = when {
    hasPackage(TELEGRAM_CLASSIC_PACKAGE_NAME) -> TELEGRAM_CLASSIC_PACKAGE_NAME
    hasPackage(TELEGRAM_X_PACKAGE_NAME) -> TELEGRAM_X_PACKAGE_NAME
    else -> null
}

fun showDebugToast(message: String?): String? {
    return message
}
