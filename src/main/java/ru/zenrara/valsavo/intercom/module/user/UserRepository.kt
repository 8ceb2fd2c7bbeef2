/*
 * Keeps the signed-in user's session and app settings in two SharedPreferences files, storing
 * objects as JSON through the shared Jackson mapper and re-parsing them on every read. The login
 * info is stored under a key built from the apartment id of the current user, so the current-user
 * pointer decides which entry every read and write reaches. Saving a customer device also
 * registers its SIP account with Baresip. Logout clears databases and cached repositories in a
 * coroutine, then one second later, on the main thread, stops SIP, wipes both preference files
 * except the dark-theme flag, and can restart the app at the splash screen.
 */
package ru.zenrara.valsavo.intercom.module.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.auth0.android.jwt.JWT
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES
import com.valsavo.android.voip.baresip.Baresip
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.api.da.models.LoginInfo
import ru.zenrara.valsavo.intercom.module.customer_device.CustomerDeviceInteractor
import ru.zenrara.valsavo.intercom.module.customer_device.api.da.entity.CustomerDevice
import ru.zenrara.valsavo.intercom.module.customer_device.api.iot.entity.FullCustomerDevice
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao
import ru.zenrara.valsavo.intercom.module.history.db.dao.CallHistoryEventDao
import ru.zenrara.valsavo.intercom.module.intercom.data.IntercomRepository
import ru.zenrara.valsavo.intercom.module.preview.BasIpScreenshotRepository
import ru.zenrara.valsavo.intercom.module.preview.CameraPreviewRepository
import ru.zenrara.valsavo.intercom.module.preview.EventPreviewRepository
import ru.zenrara.valsavo.intercom.module.preview.IntercomPreviewRepository
import ru.zenrara.valsavo.intercom.module.shortcuts.ShortcutsRepository
import ru.zenrara.valsavo.intercom.module.widget.WidgetsRepository
import ru.zenrara.valsavo.intercom.ui.activity.SplashActivity
import ru.zenrara.valsavo.intercom.utils.applicationScope
import ru.zenrara.valsavo.intercom.utils.getCleanAccessToken
import ru.zenrara.valsavo.intercom.utils.mapper
import ru.zenrara.valsavo.intercom.utils.toJson
import timber.log.Timber

object UserRepository {

    private const val KEY_CURRENT_USER = "current_user"
    private const val KEY_ACCESS_TOKEN = "jwt_key"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_FIREBASE_TOKEN = "firebase_token"
    private const val KEY_DA_CUSTOMER_DEVICE = "user_device2"
    private const val KEY_IOT_CUSTOMER_DEVICE = "iot_user_device"
    private const val KEY_INTECOMS_ORDER = "user_intercoms"
    private const val KEY_DARK_THEME = "key_dark_theme"
    private const val KEY_NOT_ADDED_FACE_ID = "key_not_added_face_id"
    private const val KEY_RATE_STATUS = "rate_app_status"
    private const val KEY_HAS_METERS = "key_has_meters"
    private const val KEY_HAS_CAMERAS = "key_has_cameras"
    private const val KEY_CALL_MELODY_SETTING = "call_melody_setting"
    private const val KEY_CALL_MELODY_NAME_SETTING = "call_melody_name_setting"
    private const val KEY_MISSED_MELODY_SETTING = "missed_melody_setting"
    private const val KEY_MISSED_MELODY_NAME_SETTING = "missed_melody_name_setting"
    private const val KEY_CALL_VIBRATION_SETTING = "call_vibration_setting"
    private const val KEY_MISSED_VIBRATION_SETTING = "missed_vibration_setting"
    private const val KEY_MISSED_NOTIFICATION_SETTING = "missed_notification_setting"
    private const val KEY_PUSH_NOTIFICATION_SETTING_ON_OFF = "push_notification_setting_on_off"
    private const val KEY_RATING_LAST_SHOWN_DATE = "key_rating_last_shown_date"

    /**
     * The holder file keeps session data and is cleared on logout except for the dark-theme flag;
     * the settings file keeps melody, vibration and notification choices and is cleared whole on
     * logout and by restoreDefaultSettings.
     */
    private const val PREFS_USER_HOLDER = "user_data_holder"
    private const val PREFS_USER_SETTINGS = "user_app_settings"

    /**
     * When key is null the template still yields a string, "login_info_user_null", so reads and
     * removals then target that entry.
     */
    private val userKey: String get() = "login_info_user_$key"


    /**
     * Mode 0 is Context.MODE_PRIVATE; the file is opened on first access, so App.mContext must be
     * set by then.
     */
    val preferences: SharedPreferences by lazy {
        App.mContext.getSharedPreferences(PREFS_USER_HOLDER, 0)
    }

    private val settingsPreferences: SharedPreferences by lazy {
        App.mContext.getSharedPreferences(PREFS_USER_SETTINGS, 0)
    }

    /**
     * The getter drops a leading "user_" so both stored forms map to the same key: "user_42" and
     * "42" both read as "42". The setter stores the value as given.
     */
    private var key: String?
        get() = preferences.getString(KEY_CURRENT_USER, null)
            ?.let { if (it.startsWith("user_")) it.substring(5) else it }
        set(value) = preferences.edit().putString(KEY_CURRENT_USER, value).apply()

    var hasMeters: Boolean
        get() = preferences.getBoolean(KEY_HAS_METERS, false)
        set(value) = preferences.edit().putBoolean(KEY_HAS_METERS, value).apply()

    var hasCameras: Boolean
        get() = preferences.getBoolean(KEY_HAS_CAMERAS, false)
        set(value) = preferences.edit().putBoolean(KEY_HAS_CAMERAS, value).apply()

    var ratingLastShownDate: Long
        get() =  preferences.getLong(KEY_RATING_LAST_SHOWN_DATE, 0L)
        set(value) = preferences.edit().putLong(KEY_RATING_LAST_SHOWN_DATE, value).apply()

    var loginInfo: LoginInfo?
        get() {
            // Any missing entry or JSON that fails to parse yields null instead of throwing, and
            // unknown JSON properties are ignored.
            return runCatching {
                preferences.getString(userKey, null)
                    ?.let { mapper.disable(FAIL_ON_UNKNOWN_PROPERTIES).readValue(it, LoginInfo::class.java) }
            }.getOrNull()
        }
        set(value) {
            // userKey reads key, so key must be written before the entry is stored. A null value
            // removes the entry of the current user and keeps the current-user pointer.
            if (value == null) {
                preferences.edit().remove(userKey).apply()
                return
            }
            // The apartment id becomes the user key; with apartment id 42 the JSON is stored under
            // "login_info_user_42". A null account or apartment id gives the key "null".
            key = value.account?.apartment_id.toString()
            preferences.edit().putString(userKey, value.toJson()).apply()
        }

    /** Intercoms order
     *
     * @return ordered list of intercoms with their favorites state
     */
    @get:Throws(JsonProcessingException::class)
    val intercomFavInfo: List<IntercomFaveInfo>
        get() {
            // Missing data reads as "[]" and so as an empty list; malformed JSON throws
            // JsonProcessingException to the caller.
            val intercomFaveInfoStr = preferences.getString(KEY_INTECOMS_ORDER, "[]")!!
            val type = mapper.typeFactory.constructCollectionType(ArrayList::class.java, IntercomFaveInfo::class.java)
            return mapper
                .configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
                .configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true)
                .readValue(intercomFaveInfoStr, type)
        }

    @get:Throws(JsonProcessingException::class)
    val intercomHiddenInfo: List<IntercomHiddenInfo>
        get() {
            // Parses the same stored string as intercomFavInfo, only into IntercomHiddenInfo
            // elements, so both lists come from one JSON array.
            val intercomHiddenInfoStr = preferences.getString(KEY_INTECOMS_ORDER, "[]")!!
            val type = mapper.typeFactory.constructCollectionType(ArrayList::class.java, IntercomHiddenInfo::class.java)
            return mapper
                .configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
                .configure(JsonGenerator.Feature.ESCAPE_NON_ASCII, true)
                .readValue(intercomHiddenInfoStr, type)
        }

    var daCustomerDevice: CustomerDevice?
        get() {
            val str = preferences.getString(KEY_DA_CUSTOMER_DEVICE, null)
            // Unlike loginInfo, parse errors here are not caught and reach the caller.
            return if (str != null) mapper.disable(FAIL_ON_UNKNOWN_PROPERTIES).readValue(str, CustomerDevice::class.java) else null
        }
        set(device) {
            // Putting a null string is equivalent to removing the entry, so setting null clears
            // the stored device.
            preferences.edit().putString(KEY_DA_CUSTOMER_DEVICE, if (device != null) device.toJson() else null).apply()
        }

    @get:Throws(JsonProcessingException::class)
    var iotCustomerDevice: FullCustomerDevice?
        get() {
            val str = preferences.getString(KEY_IOT_CUSTOMER_DEVICE, null)
            // Returns null when nothing is stored; malformed JSON throws.
            return if (str != null) mapper.disable(FAIL_ON_UNKNOWN_PROPERTIES).readValue(str, FullCustomerDevice::class.java) else null
        }
        set(device) {
            preferences.edit().putString(KEY_IOT_CUSTOMER_DEVICE, if (device != null) device.toJson() else null).apply()
        }

    var rateAppStatus: Boolean
        get() = preferences.getBoolean(KEY_RATE_STATUS, false)
        set(isSent) = preferences.edit().putBoolean(KEY_RATE_STATUS, isSent).apply()


    /**
     * Reads as an empty string when nothing is stored, which isAccessTokenValid then reports as
     * invalid.
     */
    var accessToken: String
        get() = preferences.getString(KEY_ACCESS_TOKEN, "")!!
        set(value) = preferences.edit().putString(KEY_ACCESS_TOKEN, value).apply()

    var refreshToken: String
        get() = preferences.getString(KEY_REFRESH_TOKEN, "")!!
        set(value) = preferences.edit().putString(KEY_REFRESH_TOKEN, value).apply()

    /**
     * Until a choice is saved, each read returns the system default ringtone URI.
     */
    var settingCallMelodyUri: String
        get() = settingsPreferences.getString(KEY_CALL_MELODY_SETTING, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString())!!
        set(uri) = settingsPreferences.edit().putString(KEY_CALL_MELODY_SETTING, uri).apply()

    /**
     * When no name is saved, the title is looked up from the ringtone at settingCallMelodyUri, so
     * the default name follows the current URI.
     */
    var settingCallMelodyName: String
        get() = settingsPreferences.getString(KEY_CALL_MELODY_NAME_SETTING, RingtoneManager.getRingtone(App.mContext, Uri.parse(settingCallMelodyUri)).getTitle(App.mContext))!!
        set(title) = settingsPreferences.edit().putString(KEY_CALL_MELODY_NAME_SETTING, title).apply()

    /**
     * Until a choice is saved, each read returns the system default notification sound URI.
     */
    var settingMissedMelodyUri: String
        get() = settingsPreferences.getString(KEY_MISSED_MELODY_SETTING, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())!!
        set(uri) = settingsPreferences.edit().putString(KEY_MISSED_MELODY_SETTING, uri).apply()

    var settingMissedMelodyName: String
        get() = settingsPreferences.getString(KEY_MISSED_MELODY_NAME_SETTING, RingtoneManager.getRingtone(App.mContext, Uri.parse(settingMissedMelodyUri)).getTitle(App.mContext))!!
        set(title) = settingsPreferences.edit().putString(KEY_MISSED_MELODY_NAME_SETTING, title).apply()

    /**
     * Vibration and missed-call notifications default to on; push notifications below default to
     * off.
     */
    var settingCallVibration: Boolean
        get() = settingsPreferences.getBoolean(KEY_CALL_VIBRATION_SETTING, true)
        set(value) = settingsPreferences.edit().putBoolean(KEY_CALL_VIBRATION_SETTING, value).apply()

    var settingMissedVibration: Boolean
        get() = settingsPreferences.getBoolean(KEY_MISSED_VIBRATION_SETTING, true)
        set(value) = settingsPreferences.edit().putBoolean(KEY_MISSED_VIBRATION_SETTING, value).apply()

    var settingMissedNotification: Boolean
        get() = settingsPreferences.getBoolean(KEY_MISSED_NOTIFICATION_SETTING, true)
        set(value) = settingsPreferences.edit().putBoolean(KEY_MISSED_NOTIFICATION_SETTING, value).apply()

    var settingPushNotificationOnOff: Boolean
        get() = settingsPreferences.getBoolean(KEY_PUSH_NOTIFICATION_SETTING_ON_OFF, false)
        set(value) = settingsPreferences.edit().putBoolean(KEY_PUSH_NOTIFICATION_SETTING_ON_OFF, value).apply()

    /**
     * Kept in the holder file, not the settings file, and carried across logout by
     * clearNonPersistentPreferences.
     */
    fun isDarkTheme(): Boolean = preferences.getBoolean(KEY_DARK_THEME, false)

    fun setDarkTheme(nightmode: Boolean) = preferences.edit().putBoolean(KEY_DARK_THEME, nightmode).apply()

    var notAddedFaceId: Int?
        get() {
            // -1 stands for null, so explicitly storing -1 also reads back as null.
            val faceId = preferences.getInt(KEY_NOT_ADDED_FACE_ID, -1)
            return if (faceId == -1) null else faceId
        }
        set(faceId) = preferences.edit().putInt(KEY_NOT_ADDED_FACE_ID, faceId ?: -1).apply()

    fun restoreDefaultSettings(){
        // After clearing, every settings getter falls back to its default.
        settingsPreferences.edit().clear().apply()
    }

    @SuppressLint("ApplySharedPref")
    fun onLogOut(context: Context, silent: Boolean = false) {
        // Without parsable login info for the current key nothing is cleared and no activity is
        // started.
        if (loginInfo == null) {
            return
        }

        val handler = Handler(Looper.getMainLooper())

        // These delegates resolve from Di on first access, which happens inside the coroutine
        // below.
        val historyDao: CallHistoryEventDao by Di.inject()
        val faceIdDao: FaceIdDao by Di.inject()
        val customerDeviceInteractor: CustomerDeviceInteractor by Di.inject()

        applicationScope.launch {
            // Device deletion and every repository and face-id cleanup run on the IO dispatcher;
            // the history table is cleared only after that block returns.
            withContext(Dispatchers.IO) {
                customerDeviceInteractor.deleteCurrentDevice()
                IntercomRepository.apply {
                    deleteAllIntercoms()
                    deleteAllSections()
                }
                FaceIdPreferencesRepository.apply {
                    showFaceId = false
                    clearAll()
                }
                faceIdDao.deleteAll()
                IntercomPreviewRepository.clearAll()
                EventPreviewRepository.clearAll()
                CameraPreviewRepository.clearAll()
                BasIpScreenshotRepository.clearAll()
                ShortcutsRepository.apply{
                    clearShortcuts()
                }
            }
            historyDao.deleteAll()
        }

        // Runs on the main thread 1000 ms after the coroutine is launched; nothing here waits for
        // the coroutine to finish.
        handler.postDelayed({
            Baresip.stopService()
            WidgetsRepository.setErrorOnWidgets()
            // Removes tokens, login info, stored devices and the current-user pointer; only the
            // dark-theme flag survives.
            clearNonPersistentPreferences()
            settingsPreferences.edit().clear().apply()
            if (!silent) {
                // The flags start the splash screen in a new task and clear the existing back
                // stack; setPackage limits the intent to this app.
                val intent = Intent(context, SplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.setPackage(context.packageName)
                context.startActivity(intent)
            }
        }, 1000)
    }

    @SuppressLint("ApplySharedPref")
    private fun clearNonPersistentPreferences() {
        // isDarkTheme() is read before the edit is applied, and the editor applies clear before
        // puts, so the saved value is written back after the wipe.
        preferences.edit()
            .clear()
            .putBoolean(KEY_DARK_THEME, isDarkTheme())
            .apply()
    }

    /**
     * The device is saved even when SIP registration is skipped; registration needs both password
     * and proxy.
     */
    fun saveIotCustomerDevice(customerDevice: FullCustomerDevice) {
        iotCustomerDevice = customerDevice
        val sipAccountSettings = customerDevice.sipAccount.settings
        if (sipAccountSettings.password != null && sipAccountSettings.proxy != null){
            Baresip.addAccount(sipAccountSettings.exUser.toString(), sipAccountSettings.password, sipAccountSettings.proxy)
        }
    }

    fun saveDaCustomerDevice(device: CustomerDevice) {
        daCustomerDevice = device
        // The safe call also covers a null sip_account, which falls through to the error log.
        if (device.sip_account?.password != null && device.sip_account.proxy != null) {
            Baresip.addAccount(
                device.sip_account.ex_user.toString(),
                device.sip_account.password,
                device.sip_account.proxy,
            )
        } else {
            Timber.e(Throwable("Can't add account because sip_account is null due empty apartments"))
        }
    }

    /**
     * Returns true only when the token parses and its expiry lies strictly after now.
     */
    fun isAccessTokenValid(): Boolean {
        return try {
            // An empty or malformed token throws here and ends in the Exception branch with false.
            val jwt = JWT(getCleanAccessToken(accessToken))
            val expiredDate = jwt.expiresAt
            val nowCalendar = Calendar.getInstance()

            // A token without an expiry claim makes the !! throw, which is caught below as false.
            if (expiredDate!!.after(nowCalendar.time)) {
                Timber.d("User access token is valid")
                true
            } else {
                Timber.d("User access token is outdated or invalid")
                false
            }
        } catch (e: AssertionError) {
            Timber.w(e)
            false
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e(e)
            false
        }
    }

    /**
     * Returns -1 when no DA customer device is stored.
     */
    val currentDeviceId: Int
        get() = currentDevice?.id ?: -1

    /**
     * Each access re-parses the stored JSON through daCustomerDevice.
     */
    private val currentDevice: CustomerDevice?
        get() = daCustomerDevice

    /**
     * Element type for the stored intercom order; order defaults to 0 when absent from the JSON.
     */
    data class IntercomFaveInfo(val id: Int, var fav: Boolean, var order: Int = 0)

    data class IntercomHiddenInfo(val id: Int, var hidden: Boolean, var order: Int = 0)
}
