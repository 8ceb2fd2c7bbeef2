/*
 * Shows one stored face record full screen. It reads the record by the id the screen was started
 * with, loads its photo into a zoomable PhotoView, and offers share, save to gallery, delete and
 * close. onCreate postpones the shared-element enter transition until the photo load succeeds or
 * fails, and the end of that transition reveals the bottom panel. Back, the close button, a fling,
 * delete and a missing record all leave through exit(), which fades the panel and then calls
 * finishAfterTransition. The loaded record is kept in faceLocal, and the share, gallery and
 * permission-result handlers do nothing until it is set.
 */
package ru.zenrara.valsavo.intercom.ui.activity.face

import android.Manifest
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.reactivex.disposables.CompositeDisposable

import kotlin.math.abs

import kotlinx.coroutines.launch

import ru.zenrara.valsavo.intercom.App
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ActivityFullscreenFaceBinding
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdDao
import ru.zenrara.valsavo.intercom.module.faceId.db.FaceIdLocal
import ru.zenrara.valsavo.intercom.module.user.UserRepository
import ru.zenrara.valsavo.intercom.repositories.WorkRepository
import ru.zenrara.valsavo.intercom.ui.utils.ChangeOutlineRadiusTransition
import ru.zenrara.valsavo.intercom.utils.argNotNull
import ru.zenrara.valsavo.intercom.utils.dp
import ru.zenrara.valsavo.intercom.utils.hasExternalDirectoryPermission
import ru.zenrara.valsavo.intercom.utils.saveBitmapToStorage
import ru.zenrara.valsavo.intercom.utils.shareImage

import timber.log.Timber

class FaceIdFullscreen : AppCompatActivity() {

    private val faceId by argNotNull<Int>(FACE_ID)

    /**
     * Resolved from Koin's root scope on first use. That first use is inside the coroutines
     * started in onCreate and by the delete button.
     */
    private val faceIdDao: FaceIdDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Di.getKoin().scopeRegistry.rootScope.get()
    }

    private val lifecycleDispose = CompositeDisposable()

    /**
     * With CreateMethod.BIND the binding attaches to the layout already set as the content view,
     * so it must not be read before setContentView in onCreate.
     */
    private val binding by viewBinding<ActivityFullscreenFaceBinding>(CreateMethod.BIND)

    /**
     * Toggled by taps on the photo. showUI called from the fling path does not change it.
     */
    private var uiVisible = true

    /**
     * Holds the decor view's system UI flags captured in onCreate before hideUI can change them,
     * so showUI can restore the original state.
     */
    private var flags = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is chosen before setContentView so the layout inflates with it.
        if (UserRepository.isDarkTheme()) {
            setTheme(R.style.MidnightTheme)
        } else {
            setTheme(R.style.AzureTheme)
        }
        setContentView(R.layout.activity_fullscreen_face)

        // The enter transition stays paused until the image request below reports success or
        // error. This keeps the shared element from animating toward an empty view.
        postponeEnterTransition()

        window.apply {
            enterTransition = Fade().apply { duration = 200 }
            returnTransition = Fade().apply { duration = 200 }
        }

        // Default result when no action sets one. Only the delete button replaces it with
        // RESULT_OK.
        setResult(RESULT_CANCELED)
        // The callback is a property initialised when the activity is constructed, so it already
        // exists here even though it is declared below.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // The outline radius transition animates the image's corner rounding between the two
        // radius values while it moves into place.
        window.sharedElementEnterTransition = TransitionSet()
            .addTransition(ChangeImageTransform())
            .addTransition(ChangeBounds())
            .addTransition(ChangeTransform())
            .addTransition(ChangeOutlineRadiusTransition(60.dp.toFloat(), 0.dp.toFloat()))
            .addListener(object : Transition.TransitionListener {
                // The bottom panel only appears after the image has settled into its full-screen
                // position.
                override fun onTransitionEnd(transition: Transition) {
                    showBottomPanel()
                }

                override fun onTransitionResume(transition: Transition) {

                }

                override fun onTransitionPause(transition: Transition) {

                }

                override fun onTransitionCancel(transition: Transition) {

                }

                override fun onTransitionStart(transition: Transition) {

                }
            })

        window.sharedElementReturnTransition = TransitionSet()
            .addTransition(ChangeImageTransform())
            .addTransition(ChangeBounds())
            .addTransition(ChangeTransform())
            .addTransition(ChangeOutlineRadiusTransition(0.dp.toFloat(), 35.dp.toFloat()))
            .addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {

                }

                override fun onTransitionResume(transition: Transition) {

                }

                override fun onTransitionPause(transition: Transition) {

                }

                override fun onTransitionCancel(transition: Transition) {

                }

                override fun onTransitionStart(transition: Transition) {
                    // Hides the panel as soon as the image starts moving back, so it is not
                    // carried along with the shrinking image.
                    hideBottomPanel()
                }
            })

        // Captured once, before any hideUI call, so it records the flags the window started with.
        flags = window.decorView.systemUiVisibility

        binding.share.setOnClickListener {
            faceLocal?.let {
                shareImage(it)
            }
        }

        binding.gallery.setOnClickListener {
            faceLocal?.let {
                addToGallery(it)
            }
        }

        binding.face.setOnSingleFlingListener { _, _, velocityX, velocityY ->
            if (abs(velocityY) > 0f) {
                // A fling only counts as a swipe-to-close when the photo is not zoomed in. While
                // zoomed, flings are left to panning.
                if (binding.face.scale == binding.face.minimumScale) {
                    showUI()
                    animateSwipeView(binding.face, binding.face.height)
                }
            }
            // Returning true consumes every fling, including ones that do not trigger a close.
            true
        }
        lifecycleScope.launch {
            // A missing record takes the run branch: the screen exits with RESULT_CANCELED and the
            // enter transition is never started explicitly.
            faceIdDao.getById(faceId)?.also { face ->
                faceLocal = face
                val request = ImageRequest.Builder(binding.face.context)
                    .data(face.photoUrl)
                    .target(binding.face)
                    .listener(object : ImageRequest.Listener {
                        override fun onCancel(request: ImageRequest) {

                        }

                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            startPostponedEnterTransition()
                        }

                        override fun onStart(request: ImageRequest) {

                        }

                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            // The name is built from the key and the record id, for example id 7
                            // gives "face_id_7". It is assigned just before the postponed
                            // transition starts.
                            binding.face.transitionName = "${FACE_ID}_${face.id}"
                            startPostponedEnterTransition()
                        }
                    })
                    .build()
                binding.face.context.imageLoader.enqueue(request)
                binding.toolbarTitle.text = face.title
            } ?: run {
                setResult(RESULT_CANCELED)
                exit()
            }
        }
        binding.closeScreenshot.setOnClickListener {
            exit()
        }
        binding.deleteFace.setOnClickListener {
            lifecycleScope.launch {
                // Any throw lands in the failure branch, including the !! on a record that
                // vanished. The remote delete runs first, so if it throws, the local row is kept.
                val res: Result<Unit> = runCatching {
                    val face = faceIdDao.getById(faceId)!!
                    WorkRepository.deleteFace(face.id)
                    faceIdDao.delete(face.id)
                }
                // Both branches report RESULT_OK. The caller learns the outcome only from the
                // boolean "delete" extra.
                if (res.isSuccess) {
                    setResult(RESULT_OK, intent.putExtra("delete", true))
                    exit()
                } else {
                    setResult(RESULT_OK, intent.putExtra("delete", false))
                    exit()
                }
            }
        }
        binding.face.setOnClickListener {
            if (uiVisible) {
                hideUI()
                uiVisible = false
            } else {
                showUI()
                uiVisible = true
            }
        }

    }

    /**
     * Sends back presses through exit() so the panel fades and the shared-element return
     * transition runs instead of an immediate finish.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            exit()
        }
    }


    /**
     * Null until the record loads in onCreate's coroutine. It is never cleared afterwards.
     */
    private var faceLocal: FaceIdLocal? = null

    override fun onDestroy() {
        super.onDestroy()
        lifecycleDispose.dispose()
    }

    private fun showBottomPanel() {
        binding.linearLayout3.apply {
            visibility = View.VISIBLE
            // Made visible first, then faded up to full opacity, since alpha alone does not change
            // the view's visibility.
            animate().alpha(1f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(100)
                .start()
        }
        binding.divider.apply {
            visibility = View.VISIBLE
            animate().alpha(1f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(100)
                .start()
        }
    }

    private fun hideBottomPanel() {
        binding.linearLayout3.apply {
            animate().alpha(0f).setDuration(100).setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    // Alpha and visibility are set explicitly at the end, so the hidden state
                    // holds even if another animation had touched alpha.
                    binding.linearLayout3.alpha = 0f
                    binding.linearLayout3.visibility = View.INVISIBLE
                }.start()
        }
        binding.divider.apply {
            animate().alpha(0f).setDuration(100).setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    binding.divider.alpha = 0f
                    binding.divider.visibility = View.INVISIBLE
                }.start()
        }
    }

    private fun showUI() {
        // Restores the flags saved in onCreate rather than clearing them, so the window returns to
        // its original system bar state.
        window.decorView.systemUiVisibility = flags
        binding.divider.visibility = View.VISIBLE
        binding.titleLayout.visibility = View.VISIBLE
        binding.date.visibility = View.VISIBLE
        binding.gallery.visibility = View.VISIBLE
        binding.share.visibility = View.VISIBLE
    }

    private fun hideUI() {
        // Sticky immersive mode hides both bars. A swipe from the edge shows them only briefly
        // without clearing these flags.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        binding.divider.visibility = View.GONE
        binding.titleLayout.visibility = View.GONE
        binding.date.visibility = View.GONE
        binding.gallery.visibility = View.GONE
        binding.share.visibility = View.GONE
    }

    /**
     * The panel and divider fade in parallel over 100 ms. Only the divider's end action calls
     * finishAfterTransition, so the return transition starts after the fade.
     */
    private fun exit() {
        binding.linearLayout3.apply {
            animate().alpha(0f).setDuration(100).setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    // Launching in lifecycleScope means these steps are skipped if the activity is
                    // already destroyed when the animation ends.
                    lifecycleScope.launch {
                        binding.linearLayout3.alpha = 0f
                        binding.linearLayout3.visibility = View.INVISIBLE
                    }
                }.start()
        }
        binding.divider.apply {
            animate().alpha(0f).setDuration(100).setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    lifecycleScope.launch {
                        binding.divider.alpha = 0f
                        binding.divider.visibility = View.INVISIBLE
                        finishAfterTransition()
                    }
                }.start()
        }
    }

    /**
     * error marks the second attempt. The first failure reloads once with error = true, the second
     * shows a toast, and each failure is logged.
     */
    private fun shareImage(face: FaceIdLocal, error: Boolean = false) {
        App.picasso.load(face.photoUrl).into(object : Target {
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                if (error) {
                    Toast.makeText(
                        this@FaceIdFullscreen,
                        R.string.error_text,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    shareImage(
                        face,
                        true
                    )
                }
                e?.also { Timber.e(it) }
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                lifecycleScope.launch {
                    // This call resolves to the imported utility, whose bitmap, context and file
                    // name arguments do not match this private overload.
                    shareImage(bitmap, this@FaceIdFullscreen, face.title + ".jpg")
                }
            }
        })
    }

    private fun addToGallery(face: FaceIdLocal, error: Boolean = false) {
        // Without permission the method requests it and returns. The launcher callback below calls
        // it again with faceLocal when the user grants it.
        if (!hasExternalDirectoryPermission()) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        App.picasso.load(face.photoUrl).into(object : Target {
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                // The same single-retry scheme as shareImage: one reload, then a toast on the
                // second failure.
                if (error) {
                    Toast.makeText(
                        this@FaceIdFullscreen,
                        R.string.error_text,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    addToGallery(
                        face,
                        true
                    )
                }
                e?.also { Timber.e(it) }
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                // The confirmation toast appears only when saving returns a non-null result. A
                // null bitmap or a failed save produces no message.
                bitmap?.saveBitmapToStorage(face.title + ".jpg")?.let {
                    Toast.makeText(
                        this@FaceIdFullscreen,
                        String.format(
                            getString(R.string.image_saved_message),
                            face.title
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as registerForActivityResult requires.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                faceLocal?.let { addToGallery(it) }
            }
        }


    // Slides the image off-screen once it is dragged past a quarter of its height, then closes the screen.
    private fun animateSwipeView(view: PhotoView, parentHeight: Int) {
        // Integer division: a height of 1600 px gives a threshold of 400 px. An offset of -500
        // then targets -1600, while an offset of 300 targets 0.
        val threshold: Int = parentHeight / 4

        val translationY: Float = view.translationY

        val targetTranslationY = when {
            translationY < -threshold -> -parentHeight.toFloat()
            translationY > threshold -> parentHeight.toFloat()
            else -> 0f
        }

        val animator = ObjectAnimator.ofFloat(view, "translationY", translationY, targetTranslationY)
        animator.duration = 200

        animator.start()

        // onAnimationEnd calls exit() for every target, including the 0f case where the image
        // returns to its original position.
        animator.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                exit()
            }

            override fun onAnimationStart(animation: android.animation.Animator) {}
            override fun onAnimationCancel(animation: android.animation.Animator) {}
            override fun onAnimationRepeat(animation: android.animation.Animator) {}
        })
    }


    companion object {
        /**
         * Intent key for the record id. It is also the prefix of the shared element transition
         * name.
         */
        const val FACE_ID = "face_id"
    }
}
