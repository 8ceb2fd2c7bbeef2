/*
 * Screen where the user supplies a face photo from the camera or gallery, has the presenter check
 * it, and then moves on to naming the face. Camera and gallery results both hide the overview and
 * the button, then pass the URI to presenter.checkPhoto. The presenter answers through the
 * AddPhotoView methods, which switch the text and click handler of the one faceIdAddTitle button.
 * The presenter is bound in onStart and unbound in onStop. A successful title step clears
 * UserRepository.notAddedFaceId before finishing; otherwise a finishing screen deletes the
 * unfinished face.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face.add.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityFaceIdAddPhotoBinding
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.ui.activity.face.add.title.AddTitleActivity
import ru.zenrara.valsavo.intercom.ui.view.Snack
import ru.zenrara.valsavo.intercom.utils.hasPermission
import ru.zenrara.valsavo.intercom.utils.hasReadExternalDirectoryPermission
import ru.zenrara.valsavo.intercom.utils.hideKeyboard
import ru.zenrara.valsavo.intercom.utils.mvp.BaseActivity
import ru.zenrara.valsavo.intercom.utils.mvp.PresentersStorage
import timber.log.Timber

class AddPhotoActivity : BaseActivity(), AddPhotoView {

    /**
     * Read lazily from the FACE_ID extra; it is null when the launching intent has no such extra.
     */
    private val localId: Int? by IntentExtraProvider(FACE_ID)
    private val binding by viewBinding<ActivityFaceIdAddPhotoBinding>(CreateMethod.BIND)
    /**
     * A denial shows nothing to the user and only logs a warning, with a different message
     * depending on whether the system would show a permission rationale.
     */
    private val cameraPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) openCamera()
        else when {
            !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) ->
                Timber.w("Пользователь запретил доступ к камере")

            else -> Timber.w("Доступ к камере невозможен")
        }
    }
    /**
     * Assigned in attachPresenter; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: AddPhotoPresenter
    /**
     * Launched with null input; a null URI (nothing taken) leaves the screen as it was.
     */
    private val takeImageResult = registerForActivityResult(TakeImageFromCamera()) { uri ->
        if (uri != null) {
            showOverviewState(false)
            binding.faceIdAddTitle.isVisible = false
            binding.faceIdDescription.isVisible = false
            presenter.checkPhoto(uri)
        }
    }

    /**
     * Gallery picks are handled exactly like camera shots, so both feed the same presenter check.
     */
    private val selectImageFromGalleryResult = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            showOverviewState(false)
            binding.faceIdAddTitle.isVisible = false
            binding.faceIdDescription.isVisible = false
            presenter.checkPhoto(uri)
        }
    }

    /**
     * A denied gallery permission is ignored without any message.
     */
    private val requestPermissionGalleryLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            openGallery()
        }
    }

    /**
     * Handles the return from AddTitleActivity; any result code other than RESULT_OK leaves this
     * screen open.
     */
    private var resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            lifecycleScope.launch {
                // Cleared before finish so that onDestroy does not delete the face that was just
                // completed.
                UserRepository.notAddedFaceId = null
                // Sends back this activity's own launching intent as the result data.
                setResult(Activity.RESULT_OK, intent)
                hideKeyboard(this@AddPhotoActivity, binding.faceIdAddTitle)
                // finish runs 100 ms after the keyboard hide request.
                delay(100L)
                finish()
            }
        }
    }

    override fun attachPresenter() {
        // viewId!! throws if BaseActivity has no id yet. A presenter already held in storage is
        // reused; a new one starts from localId.
        val presenter = PresentersStorage.getPresenter(viewId!!)
        if (presenter == null) {
            this.presenter = AddPhotoPresenter(localId, PreparePhotoInteractor(this))
        } else {
            this.presenter = presenter as AddPhotoPresenter
        }
    }

    override fun getPresenter(): AddPhotoPresenter {
        return presenter
    }


    override fun enableAddButton(enable: Boolean) {
        binding.faceIdAddTitle.isEnabled = enable
    }

    override fun setPhoto(photo: File) {
        Picasso.get()
            .load(photo)
            .noFade()
            .into(binding.faceIdPhoto)
    }


    override fun showNetworkError() {
        Snack.error(binding.faceIdAddFaceRoot, getString(R.string.no_inet_error), 0).show()
    }

    /**
     * isInvisible keeps the error icon's layout space. An empty message hides the icon and guide
     * lines but leaves the description text unchanged.
     */
    override fun showPhotoError(message: String) {
        binding.faceIdCheckError.isInvisible = message.isEmpty()
        if (message.isNotEmpty()) {
            binding.horizontalLine.isVisible = true
            binding.verticalLine.isVisible = true
            binding.faceIdDescription.text = message
        } else {
            binding.horizontalLine.isVisible = false
            binding.verticalLine.isVisible = false
        }
    }

    override fun showOverviewState(show: Boolean) {
        binding.activityFaceIdOverview.root.isVisible = show
    }

    override fun showPhotoProgress(show: Boolean) {
        // Clearing first means hiding stops the spin and showing restarts it from 0°.
        binding.faceIdCheckProgress.clearAnimation()
        binding.faceIdCheckProgress.isInvisible = !show
        if (show) {
            binding.faceIdDescription.isVisible = false
            binding.faceIdAddTitle.isVisible = false
            binding.faceIdDescription.text = ""
            // Endless spin around the view's own centre
            val rotateAnimation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                // One full turn every 900 ms, repeated until cleared.
                duration = 900L
                repeatCount = Animation.INFINITE
            }
            binding.faceIdCheckProgress.startAnimation(rotateAnimation)
        } else {
            binding.faceIdDescription.isVisible = true
            binding.faceIdAddTitle.isVisible = true
        }
    }

    /**
     * Reuses the add button. On success it becomes "continue" and calls presenter.addTitle; on
     * failure it becomes "choose another" and reopens the overview. Before either, onCreate wires
     * it to presenter.checkImage.
     */
    override fun showPhotoSuccess(show: Boolean) {
        binding.faceIdCheckSuccessFrame.isInvisible = !show

        if (show) {
            binding.faceIdDescription.text = getString(R.string.face_id_success)
            binding.faceIdAddTitle.run {
                binding.faceIdAddTitle.text = getString(R.string.face_id_continue_button_title)
                setOnClickListener { presenter.addTitle() }
            }
        } else {
            binding.faceIdAddTitle.text = getString(R.string.face_id_choose_another)
            binding.faceIdAddTitle.setOnClickListener { showOverviewState(true) }
        }
    }

    override fun addTitle(id: Int, photoPath: String) {
        // setPackage keeps the intent inside this app. faceIdPhoto is the shared element for the
        // transition, and the result comes back to resultLauncher.
        Intent(this, AddTitleActivity::class.java).run {
            putExtra("photo_path", photoPath)
            putExtra("face_id", id)
            setPackage(packageName)
            resultLauncher.launch(this, ActivityOptionsCompat.makeSceneTransitionAnimation(this@AddPhotoActivity, binding.faceIdPhoto, binding.faceIdPhoto.transitionName ))
        }
    }

    // region Methods

    // LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_id_add_photo)

        // Initial wiring; showPhotoSuccess later replaces the faceIdAddTitle handler.
        binding.activityFaceIdOverview.takePhoto.setOnClickListener { openCamera() }
        binding.activityFaceIdOverview.chooseGallery.setOnClickListener { openGallery() }
        binding.faceIdAddTitle.setOnClickListener { presenter.checkImage() }
        binding.back.setOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        presenter.bind(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.unbind()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A face started but not finished is removed when the screen is finishing.
        if (isFinishing && UserRepository.notAddedFaceId != null) {
            presenter.deleteFace()
        }
    }

    private fun openGallery() {
        when {
            // Without read permission it asks for READ_EXTERNAL_STORAGE, and a grant calls this
            // method again.
            hasReadExternalDirectoryPermission() -> {
                selectImageFromGalleryResult.launch("image/*")
            }

            else -> {
                requestPermissionGalleryLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    private fun openCamera() {
        // Same pattern as the gallery: ask first, and the grant callback calls openCamera again.
        if (hasPermission(Manifest.permission.CAMERA)) {
            takeImageResult.launch(null)
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    // endregion

    companion object {
        const val FACE_ID = "face_id"
    }

}
