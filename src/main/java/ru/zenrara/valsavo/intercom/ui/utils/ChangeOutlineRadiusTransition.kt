/*
 * Animates the corner radius of a view's clipping outline during a transition. createAnimator puts
 * one outline provider on the end view, and each animation frame writes the new radius into that
 * provider and invalidates the outline so the clip is redrawn.
 */
package ru.zenrara.valsavo.intercom.ui.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Outline
import android.transition.Transition
import android.transition.TransitionValues
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

/**
 * Shared-element transition that rounds the view's corners: the outline corner radius goes from
 * [from] to [to] pixels, and the view is clipped to that outline.
 */
class ChangeOutlineRadiusTransition(
    private val from: Float,
    private val to: Float
) : Transition() {

    constructor(from: Int, to: Int) : this(from.toFloat(), to.toFloat())

    override fun getTransitionProperties(): Array<String> = arrayOf(PROP_RADIUS)

    /**
     * Both capture methods store the constructor radii rather than reading anything from the view,
     * so every run goes from [from] to [to].
     */
    override fun captureStartValues(transitionValues: TransitionValues) {
        transitionValues.values[PROP_RADIUS] = from
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        transitionValues.values[PROP_RADIUS] = to
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // Without end values there is no view to clip, so no animator is made.
        val view = endValues?.view ?: return null
        val startRadius = startValues?.values?.get(PROP_RADIUS) as? Float ?: from
        val endRadius = endValues.values[PROP_RADIUS] as? Float ?: to

        val outlineProvider = RoundRectOutlineProvider(startRadius)
        view.outlineProvider = outlineProvider
        // The provider and the clipping stay on the view after the animation ends, held at the
        // last radius.
        view.clipToOutline = true

        return ValueAnimator.ofFloat(startRadius, endRadius).apply {
            addUpdateListener {
                // Invalidating the outline makes the view call getOutline again, which reads this
                // updated radius.
                outlineProvider.radius = it.animatedValue as Float
                view.invalidateOutline()
            }
        }
    }

    private class RoundRectOutlineProvider(var radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    companion object {
        /**
         * The key is prefixed with the package name so it stays apart from other transitions' keys
         * in TransitionValues.
         */
        private const val PROP_RADIUS = "ru.zenrara.valsavo.intercom:ChangeOutlineRadius:radius"
    }
}
