/*
 * Routes the face-ID entry point to the next screen and then closes itself. onCreate binds the
 * presenter, which checks the stored faces and calls back either openAllFaces or openOverView.
 * Each of those starts the next screen and finishes this activity. The presenter is unbound in
 * onDestroy. A flag from the launching intent is passed on to the face list, and back presses pop
 * fragments before closing.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import kotlin.reflect.KProperty
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.ui.activity.face.add.photo.AddPhotoActivity
import ru.zenrara.valsavo.intercom.ui.activity.face.all.AllFaceActivity
import ru.zenrara.valsavo.intercom.utils.LazyProvider
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.IPresenter
import ru.zenrara.valsavo.intercom.utils.mvp.IView
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class FaceIdActivity : BaseActivity(), FaceIdView {
    companion object {
        const val EXTRA_NOT_RESET_FACE_ID_DELETE_SUGGEST = "EXTRA_NOT_RESET_FACE_ID_DELETE_SUGGEST"
    }

    // Read lazily from the intent extras, falling back to false when absent or not a Boolean
    private val notResetFaceIdDeleteSuggest: Boolean by object : LazyProvider<Activity, Boolean> {
        override fun provideDelegate(thisRef: Activity, prop: KProperty<*>): Lazy<Boolean> = lazy {
            val value = thisRef.intent?.extras?.get(EXTRA_NOT_RESET_FACE_ID_DELETE_SUGGEST)
            (value as? Boolean) ?: false
        }
    }

    /**
     * Set only in attachPresenter; onCreate calls bind on it, so attachPresenter has to run first
     * or the lateinit access throws.
     */
    private lateinit var presenter: FaceIdPresenter

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Each press pops one fragment from the back stack; the activity closes only when no
            // fragments remain.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
        }
    }

    override fun getContext(): BaseActivity = this

    override fun getPresenter(): IPresenter<out IView> {
        return presenter
    }

    override fun attachPresenter() {
        // Reuses the presenter stored in PresentersStorage under this viewId; if none is stored, a
        // new FaceIdPresenter is created.
        presenter = PresentersStorage.getPresenter(viewId!!) as FaceIdPresenter?
            ?: FaceIdPresenter()
    }

    override fun openAllFaces() {
        val intent = Intent(this, AllFaceActivity::class.java)
        intent.putExtra(EXTRA_NOT_RESET_FACE_ID_DELETE_SUGGEST, notResetFaceIdDeleteSuggest)
        intent.setPackage(packageName)
        startActivity(intent)
        finish()
    }

    override fun openOverView() {
        // Starts both activities as one stack: AddPhotoActivity is shown on top, and backing out
        // of it lands on AllFaceActivity.
        startActivities(
            arrayOf(
                Intent(this, AllFaceActivity::class.java),
                Intent(this, AddPhotoActivity::class.java),
            ),
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_id)

        presenter.bind(this)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbind()
    }
}
