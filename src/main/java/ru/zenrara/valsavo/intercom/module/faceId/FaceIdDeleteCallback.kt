/*
 * Runs when an activity is created, but acts only for MainActivity and only when UserRepository
 * holds a notAddedFaceId. It then starts a coroutine in that activity's lifecycle scope. The
 * coroutine deletes the face from the local DAO first and then from the server through FaceIdApi.
 * Each deletion has its own try, so a failure in one is logged and does not stop the other.
 */
package ru.zenrara.valsavo.intercom.module.faceId

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.faceId.api.FaceIdApi
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.utils.EmptyActivityLifecycleCallback
import timber.log.Timber

/**
 * Коллбэк, который при создании главного экрана удаляет из базы и с сервера лицо, которое не было добавлено
 */
class FaceIdDeleteCallback : EmptyActivityLifecycleCallback() {

    private val faceIdApi by Di.inject<FaceIdApi>()
    private val faceIdDao by Di.inject<FaceIdDao>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity !is MainActivity) return

        val faceId = UserRepository.notAddedFaceId ?: return
        activity.lifecycleScope.launch {
            try {
                faceIdDao.delete(faceId)
            } catch (e: Exception) {
                Timber.w(e)
            }
            try {
                faceIdApi.deleteFace(faceId)
            } catch (e: Exception) {
                Timber.w(e)
            }
            // This line is reached even when both calls threw. So a failed deletion is not tried
            // again on the next MainActivity creation unless the id is stored again.
            UserRepository.notAddedFaceId = null
        }
    }
}
