package ru.zenrara.valsavo.intercom.module.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.intercom.IntercomSectionsInteractor
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom

/**
 * Репозиторий для хранения Face ID
 */
@SuppressLint("StaticFieldLeak")
object FaceIdPreferencesRepository {


    /**
     * Renaming the file or any key below drops what was stored under the old name.
     */
    private const val FACE_ID_SETTINGS = "face_id_settings"
    private const val PREVIEW_SHOWN = "preview_shown"
    private const val SHOW_FACE_ID = "show_face_id"
    private const val PRIVACY_POLICY = "privacy_policy"
    private const val NOT_SYNCED_FACES_SUGGEST_TO_DELETE_SHOW =
        "not_synced_faces_suggest_to_delete_show"
    private const val NOT_SYNCED_FACES_LAST_SHOW = "not_synced_faces_last_show"
    private const val IS_NOT_SYNCED_FACES_EXISTS = "is_not_synced_faces_exist"

    /**
     * Время между которым должен проходить показ Bottom Sheet для удаления лиц,
     * которых нет на сервере
     */
    private const val SHOW_NOT_SYNCED_FACES_PERIOD = 1000L * 60 * 60 * 24 * 7 // 7 дней

    /**
     * Resolved through Koin on first access, not when the object is created.
     */
    internal val sectionsInteractor: IntercomSectionsInteractor by Di.inject()

    private val preferences: SharedPreferences by lazy {
        App.mContext.getSharedPreferences(
            FACE_ID_SETTINGS,
            Context.MODE_PRIVATE
        )
    }

    /**
     * Нужно ли показывать экран с подсказкой
     */
    var showFaceId: Boolean
        get() = preferences.getBoolean(SHOW_FACE_ID, false)
        set(value) {
            preferences.edit().putBoolean(SHOW_FACE_ID, value).apply()
        }

    /**
     * Флаг того, что экран уже был отображён
     */
    var previewShown: Boolean
        get() = preferences.getBoolean(PREVIEW_SHOWN, false)
        set(value) {
            preferences.edit().putBoolean(PREVIEW_SHOWN, value).apply()
        }

    /**
     * Нужно ли показывать экран с подсказкой.
     */
    val needShowPreview: Boolean
        get() = !previewShown && showFaceId

    /**
     * Нужно ли показывать политику конфиденциальности
     */
    var needShowPrivacyPolicy: Boolean
        get() = preferences.getBoolean(PRIVACY_POLICY, true)
        set(value) {
            preferences.edit().putBoolean(PRIVACY_POLICY, value).apply()
        }

    /**
     * Было ли показано предложение удалить лица, которых нет на сервере
     */
    var isDeleteNotSyncedFacesSuggestShowed: Boolean
        get() = preferences.getBoolean(NOT_SYNCED_FACES_SUGGEST_TO_DELETE_SHOW, false)
        set(value) = preferences.edit()
            .putBoolean(NOT_SYNCED_FACES_SUGGEST_TO_DELETE_SHOW, value)
            .apply()

    /**
     * Есть ли лица, не синхронизированные с сервером
     */
    var isNotSyncedFacesExist: Boolean
        get() = preferences.getBoolean(IS_NOT_SYNCED_FACES_EXISTS, false)
        set(value) = preferences.edit().putBoolean(IS_NOT_SYNCED_FACES_EXISTS, value).apply()

    /**
     * Сброс всех настроек
     */
    fun clearAll() {
        // After clearing, every getter returns its default: privacy policy true, flags false, last
        // show 0.
        preferences.edit().clear().apply()
    }

    /**
     * Проверяем все домофоны, если хоть в одном включено Face ID, показываем экран-подсказку
     */
    suspend fun checkFaceIdAvailable() = withContext(Dispatchers.IO) {
        // Only the server call is guarded; any failure or null result sets the flag to false. A
        // null faceDetectionEnabled counts as disabled.
        showFaceId = runCatching {
            sectionsInteractor.getSectionsFromServer()
                .blockingGet()
        }.getOrNull()
            ?.any { (_, intercoms) -> intercoms.any { (it as Intercom).faceDetectionEnabled == true } }
            ?: false
    }


    /**
     * Установка времени когда был произведен показ Bottom Sheet,
     * СРавниваем фото на телефоне с фото на сервере
     */
    fun setNotSyncedFacesLastShow(time: Long) {
        preferences.edit().putLong(NOT_SYNCED_FACES_LAST_SHOW, time).apply()
    }

    /**
     * Проверяем, прошло ли 7 дней с момента прошлого показа Bottom Sheet,
     * который отображается при разных фото на телефоене и сервере
     */
    fun isLastCheckExpired(): Boolean {
        // Period is 604,800,000 ms. With nothing stored the start is 0, so the check is expired.
        // The comparison is strict: exactly seven days later is not yet expired.
        return preferences.getLong(NOT_SYNCED_FACES_LAST_SHOW, 0) +
                SHOW_NOT_SYNCED_FACES_PERIOD < System.currentTimeMillis()
    }
}
