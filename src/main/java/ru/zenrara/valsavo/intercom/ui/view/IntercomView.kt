/*
 * Shows one intercom as a card with a preview image that refreshes periodically, face-ID, video
 * and favorite indicators, and an unlock button with animated feedback. bind() sets visibility and
 * click handlers from an Intercom and stores the provider/intercomId pair that handlePreviewLoad
 * reads. updateRunning() combines window visibility, the view's own visibility and isStarted, and
 * starts or stops a 3-second preview tick. An unlock tap flips the lock icon, then on
 * applicationScope shows a looping progress drawable and calls the interactor; back on the main
 * thread it flips the lock back and shows a success or error snackbar.
 */
package ru.zenrara.valsavo.intercom.ui.view

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.inject

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.ViewIntercomBinding
import ru.zenrara.valsavo.intercom.di.Di
import ru.zenrara.valsavo.intercom.module.analytics.FirebaseAnalitycsRepository
import ru.zenrara.valsavo.intercom.module.analytics.FlurryAnalyticRepository
import ru.zenrara.valsavo.intercom.module.intercom.DoorsRepository
import ru.zenrara.valsavo.intercom.module.intercom.IntercomInteractor
import ru.zenrara.valsavo.intercom.module.intercom.db.entity.Intercom
import ru.zenrara.valsavo.intercom.module.preview.IntercomPreviewRepository
import ru.zenrara.valsavo.intercom.module.user.FaceIdPreferencesRepository
import ru.zenrara.valsavo.intercom.ui.activity.main.MainActivity
import ru.zenrara.valsavo.intercom.utils.applicationScope
import ru.zenrara.valsavo.intercom.utils.startWatchIntercom

class IntercomView : FrameLayout {

    private val binding = ViewIntercomBinding
        .inflate(LayoutInflater.from(context), this, true)

    /**
     * Blocks repeat unlock taps; set on tap and cleared by onSuccessUnlock, onFailureUnlock, the
     * end of the error shake, and bind.
     */
    private var isDoorOpening = false
    /**
     * Whether tickRunnable is scheduled; updateRunning compares against it so posting and removal
     * happen only on a change of state.
     */
    private var isRunning = false
    private val intercomInteractor by Di.inject<IntercomInteractor>()
    /**
     * Together with provider, holds the pair bind stores for an intercom with a preview;
     * handlePreviewLoad looks the bitmap up by this pair.
     */
    private var intercomId = -1
    private var provider = ""

    /**
     * The setter recomputes the running state, so setting this starts or stops the refresher
     * immediately.
     */
    var isStarted = false
        set(value) {
            field = value
            updateRunning()
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var unlockAnimation = false
    /**
     * Tracks window visibility; cleared on detach so the refresher stops.
     */
    private var isVisible = true

    /**
     * Reschedules itself every 3000 ms only while isRunning, so a run that is already queued after
     * a stop does not keep the loop alive.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            if (isRunning) {
                handlePreviewLoad() // refresh
                postDelayed(this, 3000)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isVisible = false
        updateRunning()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        isVisible = visibility == View.VISIBLE
        updateRunning()
    }

    /**
     * updateRunning reads the view's own visibility field directly, so this callback only has to
     * trigger a recomputation.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateRunning()
    }

    override fun onDragEvent(event: DragEvent?): Boolean {
        updateRunning()
        return super.onDragEvent(event)
    }

    fun bind(intercom: Intercom) {
        isDoorOpening = false

        // The listener captures this intercom, so a later bind replaces it with one for the new
        // intercom.
        binding.unlockButton.setOnClickListener {
            if (isDoorOpening) return@setOnClickListener
            isDoorOpening = true
            unlock(intercom)
        }

        val hasRtsp = intercom.rtspUrl != null

        // With a stored preview, the card shows the image and RTSP is reached through openRtsp or
        // by tapping the preview; without one, only watchVideo offers RTSP.
        if (IntercomPreviewRepository.exists(
                intercom.provider,
                intercom.intercomId
            )
        ) {
            binding.intercomPreview.isVisible = true
            if (hasRtsp) {
                binding.openRtsp.isVisible = true
                binding.openRtsp.setOnClickListener {
                    startWatchIntercom(context, intercom)
                }
                binding.intercomPreview.setOnClickListener {
                    startWatchIntercom(context, intercom)
                }
            } else {
                binding.openRtsp.isVisible = false
                binding.openRtsp.setOnClickListener(null)
                binding.intercomPreview.setOnClickListener(null)
            }

            if (intercom.faceDetectionEnabled) {
                binding.faceIdView.isVisible = true
                // Unsynced faces switch the icon to an alert and make a tap open the migration
                // dialog.
                if (FaceIdPreferencesRepository.isNotSyncedFacesExist) {
                    binding.faceIdView.setClickListener {
                        with(MainActivity) { binding.faceIdView.context.faceIdMigrationDialog() }
                    }
                    binding.faceIdView.setImage(
                        ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_info_alert_filled, null
                        )!!
                    )
                    binding.faceIdView.handleErrorPaddings()
                } else {
                    binding.faceIdView.setClickListener()
                    binding.faceIdView.setImage(
                        ResourcesCompat.getDrawable(resources, R.drawable.ic_face, null)!!
                    )
                    binding.faceIdView.handleNormalPaddings()
                }
            } else {
                binding.faceIdView.isVisible = false
            }

            binding.watchVideo.setOnClickListener(null)
            binding.watchVideo.isVisible = false

            // Store combo
            intercomId = intercom.intercomId
            provider = intercom.provider

            // Through the setter this loads the preview now and schedules the tick, using the pair
            // stored just above.
            isStarted = true
        } else {
            isStarted = false
            binding.intercomPreview.isVisible = false
            binding.openRtsp.isVisible = false
            binding.faceIdView.isVisible = false
            if (hasRtsp) {
                binding.watchVideo.setOnClickListener {
                    startWatchIntercom(context, intercom)
                }
                binding.watchVideo.isVisible = true
            } else {
                binding.watchVideo.setOnClickListener(null)
                binding.watchVideo.isVisible = false
            }
        }
        // The isStarted setter has already recomputed the state, so this call changes nothing
        // unless visibility changed in between.
        updateRunning()

        if (intercom.isFavorite) {
            binding.faved.isVisible = true
        } else {
            binding.faved.isVisible = false
        }
    }

    private fun unlock(intercom: Intercom) {
        rotateLockForOpen(intercom)
    }

    /**
     * Runs in the applicationScope coroutine; only the UI steps are wrapped in Dispatchers.Main,
     * and the interactor call is not.
     */
    private suspend fun unlockIntercom(intercom: Intercom) {

        FirebaseAnalitycsRepository.log("open_door_from_list")

        withContext(Dispatchers.Main) {
            AnimatedVectorDrawableCompat.create(context, R.drawable.lock_progress).also {
                // Restarting on each end keeps the progress drawable looping until
                // rotateLockForClose replaces the image.
                it?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        it.start()
                    }
                })
            }.also {
                binding.unlockButton.setImageDrawable(it)
                it?.start()
            }
        }

        // runCatching turns any thrown exception into error, so null means the unlock succeeded.
        val error = runCatching {
            intercomInteractor.unlock(intercom)
        }.exceptionOrNull()

        if (error == null) {
            withContext(Dispatchers.Main) {
                rotateLockForClose()
                onSuccessUnlock()
            }
        } else {
            withContext(Dispatchers.Main) {
                rotateLockForClose()
                onFailureUnlock(DoorsRepository.getHumanException(error))
            }
        }
    }

    /**
     * Flips the button over 400 ms (rotationY 180, scaleX -1, alpha 0.9). The end action shows the
     * open icon and starts the unlock 200 ms later on applicationScope, so the request outlives
     * this view if it is detached.
     */
    private fun rotateLockForOpen(intercom: Intercom) {

        binding.unlockButton.animate()
            .rotationY(180f)
            .alpha(0.9f)
            .scaleX(-1f)
            .setDuration(400)
            .withEndAction {

                binding.unlockButton.setImageResource(R.drawable.ic_small_open)
                applicationScope.launch {
                    delay(200)
                    unlockIntercom(intercom)
                }
            }
            .start()
    }

    /**
     * The start action sets the lock icon, so the open icon set first is replaced as soon as the
     * reverse flip begins.
     */
    private fun rotateLockForClose() {

        binding.unlockButton.setImageResource(R.drawable.ic_small_open)
        binding.unlockButton.animate()
            .rotationY(0f)
            .alpha(1f)
            .scaleX(1f)
            .setDuration(400)
            .withStartAction {
                binding.unlockButton.setImageResource(R.drawable.ic_small_lock)
            }
            .start()
    }

    /**
     * Shakes the button: xBy(-20) is scaled by decayingSineWave. At input 1/12 the factor is
     * sin(π/2)·e^(-1/6) ≈ 0.85, an offset of about -17 px; at input 1 sin(6π) = 0, so the button
     * ends where it started.
     */
    private fun errorUnlockAnimation() {

        unlockAnimation = true
        binding.unlockButton.animate()
            .xBy(-20f)
            .setInterpolator(decayingSineWave)
            .setDuration(500)
            .withEndAction {
                stopUnlockAnimation()
                isDoorOpening = false
            }
            .start()
    }

    /**
     * Resets the alpha and scaleX the flip may have left, and restores the lock icon.
     */
    private fun stopUnlockAnimation() {

        unlockAnimation = false
        binding.unlockButton.clearAnimation()
        binding.unlockButton.alpha = 1f
        binding.unlockButton.scaleX = 1f
        binding.unlockButton.setImageResource(R.drawable.ic_small_lock)
    }

    private fun onFailureUnlock(message: String) {

        errorUnlockAnimation()
        FirebaseAnalitycsRepository.log("open_door_from_list_error")
        Snack.error(this, message, -1).show()
        isDoorOpening = false
    }

    private fun onSuccessUnlock() {

        Snack.success(this, context.getString(R.string.intercom_opened), -1).show()
        FirebaseAnalitycsRepository.log("open_door_from_list_success")
        FlurryAnalyticRepository.logOpenDoorEvent("from_list")
        isDoorOpening = false
    }

    /**
     * Running requires all three conditions. On becoming true, the preview is loaded at once and
     * the first tick is queued 3000 ms later; on becoming false, the pending tick is removed.
     */
    private fun updateRunning() {
        val running = isVisible && isStarted && visibility == VISIBLE
        if (running != isRunning) {
            if (running) {
                handlePreviewLoad()
                postDelayed(tickRunnable, 3000)
            } else {
                removeCallbacks(tickRunnable)
            }
            isRunning = running
        }
    }

    /**
     * Returns quietly if there is no preview or the bitmap is null, so the previous image stays on
     * screen.
     */
    private fun handlePreviewLoad() {
        if (!IntercomPreviewRepository.exists(
                provider,
                intercomId
            )
        ) return
        val previewBitmap = IntercomPreviewRepository.get(provider, intercomId)
            ?: return
        binding.intercomPreview.setImageBitmap(previewBitmap)
    }

    companion object {
        private const val FREQ = 3f
        private const val DECAY = 2f

        /**
         * FREQ 3 gives three full oscillations over the animation; DECAY 2 shrinks the amplitude
         * to e^-2 ≈ 0.14 by the end.
         */
        private val decayingSineWave = TimeInterpolator { input ->
            (sin(2.0 * PI * FREQ * input) * exp(-DECAY * input)).toFloat()
        }
    }
}
