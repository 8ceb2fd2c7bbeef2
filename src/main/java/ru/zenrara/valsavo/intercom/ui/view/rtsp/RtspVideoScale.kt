/*
 * Handles pinch-to-zoom for the video child of an RtspView, switching between a default mode
 * (scale 1) and a zoom mode that scales the video to fill the screen height. A lazily built
 * ScaleGestureDetector gets touch events through onTouchEvent. It accumulates scaleFactor, clamps
 * it, and calls setZoomMode or setDefaultMode once the scale crosses that mode's threshold. Each
 * mode setter tells the mode listener only on a real transition, then starts a 200 ms animation
 * unless one is already running. When an animation ends, scaleFactor is reset to the animated
 * scale, so later pinches start from what is shown.
 */
package ru.zenrara.valsavo.intercom.ui.view.rtsp

import android.os.Build
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import kotlin.math.max
import kotlin.math.min

import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.utils.screenHeight
import ru.zenrara.valsavo.intercom.utils.screenWidth

class RtspVideoScale(val view: RtspView) {

    /**
     * True while a mode animation runs; mode setters change zoomMode but start no second animation
     * until an end action clears this.
     */
    private var animating = false
    private var modeListener: ((zoom: Boolean) -> Unit)? = null

    internal var zoomMode = false
    /**
     * Accumulated pinch scale, clamped to 0.5..2.0 in onScale and overwritten by each mode
     * animation's end action.
     */
    internal var scaleFactor = 1f

    private val scaleDetector: ScaleGestureDetector by lazy {
        ScaleGestureDetector(view.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

            // On lifting the fingers, the current mode is applied again, so a partial pinch snaps
            // back to that mode's target scale.
            override fun onScaleEnd(detector: ScaleGestureDetector) {
                super.onScaleEnd(detector)
                if (isScaleAvailable().not()) {
                    return
                }
                if (zoomMode) {
                    setZoomMode()
                } else {
                    setDefaultMode()
                }
            }

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                if (isScaleAvailable().not()) {
                    return false
                }

                // The detector's factor is relative to the last accepted event, so multiplying
                // builds the total gesture scale.
                scaleFactor *= detector.scaleFactor

                scaleFactor = max(0.5f, min(scaleFactor, 2.0f))

                // With the fixed 1024x768 size, the aspect is about 1.33, so thresholds are 1.4 to
                // enter zoom and 1.0 to leave it. Returning false keeps the detector measuring
                // from the last accepted span while the mode animation runs.
                when {
                    scaleFactor > getDefaultModeScale() && zoomMode.not() -> {
                        setZoomMode()
                        return false
                    }
                    scaleFactor <= getZoomModeScale() && zoomMode -> {
                        setDefaultMode()
                        return false
                    }
                    (zoomMode.not() && scaleFactor > 1) || (zoomMode && scaleFactor < 1) -> {
                        // Between thresholds, the video view follows the pinch live on both axes.
                        view.findViewById<View>(R.id.video_view)!!.run {
                            scaleX = scaleFactor
                            scaleY = scaleFactor
                        }
                    }
                }
                return true
            }
        })
    }

    /**
     * Pinching works only when the video is narrower than the screen and the SDK is above M. For
     * example, 1024 against a 1080-pixel screen passes.
     */
    internal fun isScaleAvailable(): Boolean {
        return view.videoWidth < screenWidth && Build.VERSION.SDK_INT > Build.VERSION_CODES.M
    }

    fun onTouchEvent(event: MotionEvent) {
        scaleDetector.onTouchEvent(event)
    }

    fun setModeListener(listener: (Boolean) -> Unit) {
        modeListener = listener
    }

    /**
     * Zoom mode falls back to default when scaleFactor drops to or below this value.
     */
    private fun getZoomModeScale(): Float {
        return when (view.videoAspect) {
            in 1.2f..1.4f -> 1.0f
            else -> 1.1f
        }
    }

    /**
     * Default mode enters zoom when scaleFactor rises above this value.
     */
    private fun getDefaultModeScale(): Float {
        return when (view.videoAspect) {
            in 1.2f..1.4f -> 1.4f
            else -> 1.2f
        }
    }

    internal fun setZoomMode() {
        if (zoomMode.not()) {
            modeListener?.invoke(true)
        }
        zoomMode = true
        if (animating) return
        animating = true
        animateZoomMode()
    }

    internal fun setDefaultMode() {
        if (zoomMode) {
            modeListener?.invoke(false)
        }
        zoomMode = false
        if (animating) return
        animating = true
        animateDefaultMode()
    }

    /**
     * Scales the video so its height matches the screen height, then uses the resulting width
     * ratio for both axes. Example: a 2340x1080 screen gives 1080/768 = 1.406, a new width of
     * 1440, and scale 2340/1440 = 1.625.
     */
    private fun animateZoomMode() {
        val videoWidth = view.videoWidth
        val videoHeight = view.videoHeight

        val heightRatio = screenHeight.toFloat() / videoHeight
        val videoNewWidth = videoWidth * heightRatio
        val scaleX = screenWidth / videoNewWidth

        view.findViewById<View>(R.id.video_view)!!.run {
            animate()
                .scaleX(scaleX)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    animating = false
                    scaleFactor = scaleX
                }
                .duration = 200L
            animate()
                .scaleY(scaleX)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction {
                    animating = false
                    scaleFactor = scaleX
                }
                .duration = 200L
        }
    }

    /**
     * scaleFactor is reset at once so pinches during the animation start from 1, and the end
     * actions set it again.
     */
    private fun animateDefaultMode() {
        scaleFactor = 1f
        view.findViewById<View>(R.id.video_view)!!.run {
            animate()
                .scaleX(1f)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    animating = false
                    scaleFactor = 1f
                }
                .duration = 200L
            animate()
                .scaleY(1f)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    animating = false
                    scaleFactor = 1f
                }
                .duration = 200L
        }
    }
}
