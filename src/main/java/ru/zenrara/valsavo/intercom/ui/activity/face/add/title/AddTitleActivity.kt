/*
 * Shows a face photo and lets the user give it a name, then reports success to the calling screen.
 * The photo path and face id come from intent extras and go to a presenter, which is built fresh
 * or taken from PresentersStorage. The add button and name edits go to the presenter, which drives
 * the screen back through the AddTitleView methods. The presenter is bound in onStart and unbound
 * in onStop, and as a lateinit field it must be attached before onStart or any click uses it.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.add.title

import android.app.Activity
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding3.widget.textChanges
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File
import kotlin.reflect.KProperty
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityFaceIdAddTitleBinding
import ru.zenrara.valsavo.intercom.ui.view.Snack
import ru.zenrara.valsavo.intercom.utils.LazyProvider
import ru.zenrara.valsavo.intercom.utils.hideKeyboard
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.IPresenter
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage

class AddTitleActivity : BaseActivity(), AddTitleView {

    companion object {
        /**
         * Intent extra keys: PHOTO_PATH must hold a String and FACE_ID an Int, or the matching
         * property throws when first read.
         */
        const val PHOTO_PATH = "photo_path"
        const val FACE_ID = "face_id"
    }

    private lateinit var presenter: AddTitlePresenter

    // Required intent extra, read lazily on first access
    private val localId: Int by object : LazyProvider<Activity, Int> {
        override fun provideDelegate(thisRef: Activity, prop: KProperty<*>): Lazy<Int> = lazy {
            // The safe cast means a non-Int value fails the same way as a missing one.
            thisRef.intent?.extras?.get(FACE_ID) as? Int
                    ?: throw IllegalStateException("Value ${prop.name} null")
        }
    }

    // Required intent extra, read lazily on first access
    private val photoPath: String by object : LazyProvider<Activity, String> {
        override fun provideDelegate(thisRef: Activity, prop: KProperty<*>): Lazy<String> = lazy {
            thisRef.intent?.extras?.get(PHOTO_PATH) as? String
                    ?: throw IllegalStateException("Value ${prop.name} null")
        }
    }

    override fun attachPresenter() {
        // A stored presenter is reused instead of building a new one. This throws if viewId
        // returns null or the stored presenter is another type.
        val storedPresenter: IPresenter<*>? = PresentersStorage.getPresenter(viewId!!)
        presenter = if (storedPresenter == null)
            // Building a new presenter is the first read of both extras, so a bad intent fails
            // here rather than later.
            AddTitlePresenter(photoPath, localId) else
            storedPresenter as AddTitlePresenter
    }

    override fun getPresenter() = presenter

    override fun enableAddButton(enable: Boolean) {
        binding.faceIdAddTitle.isEnabled = enable
    }

    /**
     * BIND binds to the layout already set by setContentView, so the binding must not be touched
     * before onCreate sets it.
     */
    private val binding: ActivityFaceIdAddTitleBinding by viewBinding(createMethod = CreateMethod.BIND)

    override fun setPhoto(photo: File) {
        Picasso.get()
                .load(photo)
                .noFade()
                .into(binding.faceIdPhoto, object : Callback.EmptyCallback() {
                    override fun onSuccess() {
                        startPostponedEnterTransition()
                    }

                    override fun onError(e: Exception?) {
                        startPostponedEnterTransition()
                    }
                })
    }

    override fun showNetworkError() {
        Snack.error(binding.faceIdAddFaceRoot, getString(R.string.no_inet_error), 0).show()
    }

    override fun exit() {
        // The 100 ms delay gives the keyboard time to close before the result is set; if the
        // lifecycle ends first, the coroutine is cancelled and finish is skipped.
        lifecycleScope.launch {
            hideKeyboard(binding.faceIdName)
            delay(100)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun setTitle(title: String) {
        binding.faceIdName.setText(title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_id_add_title)
        // Held until setPhoto's load finishes, so the shared photo is in place when the enter
        // animation runs.
        postponeEnterTransition()

        binding.faceIdAddTitle.setOnClickListener {
            presenter.add()
        }

        binding.back.setOnClickListener {
            supportFinishAfterTransition()
        }

        // System back takes the same transition-aware exit as the back button.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onStart() {
        super.onStart()
        presenter.bind(this)
        // Registered again on every start because onStop unbinds the presenter.
        presenter.registerTitleObservable(binding.faceIdName.textChanges())
    }

    override fun onStop() {
        super.onStop()
        presenter.unbind()
    }

    private val onBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                supportFinishAfterTransition()
            }
        }
}
