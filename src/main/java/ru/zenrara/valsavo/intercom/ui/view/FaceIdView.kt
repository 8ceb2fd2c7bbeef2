/*
 * A pill-shaped control that switches between a narrow icon-only state and a wider state with
 * text, using chained animators. Expanding grows the root's width first and then fades the text
 * in. Collapsing fades the text out first and then shrinks the width, so the text is never visible
 * in a narrow root. isAnimating blocks taps until a chain's last animator ends, and isExpanded
 * flips once per chain, when the resize ends.
 */
package ru.zenrara.valsavo.intercom.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import ru.zenrara.valsavo.intercom.R
import ru.zenrara.valsavo.intercom.databinding.FaceIdViewBinding
import ru.zenrara.valsavo.intercom.utils.getDp

class FaceIdView : FrameLayout {

    private val binding: FaceIdViewBinding

    constructor(context: Context) : super(context) {
        binding = FaceIdViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = FaceIdViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        binding = FaceIdViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
                            : super(context, attrs, defStyleAttr, defStyleRes) {
        binding = FaceIdViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Set at the start of each chain and cleared in its final onAnimationEnd, which is the fade-in
     * after expand or the shrink after collapse; while it is true, the default tap handler does
     * nothing.
     */
    private var isAnimating = false
    /**
     * False means the narrow 26 width; it becomes true after the expand resize and false again
     * after the collapse resize.
     */
    private var isExpanded = false

    public fun setImage(img: Drawable) { binding.faceIcon.setImageDrawable(img) }

    /**
     * A non-null callback replaces the toggle entirely, so the view never expands or collapses on
     * its own tap; null, the default, installs the toggle. Each call replaces the earlier
     * listener.
     */
    public fun setClickListener(callback: (() -> Unit)? = null) {
        binding.faceIdViewRoot.setOnClickListener { _ ->
            callback?.let {
                it()
            } ?: run {
                if (!isAnimating) {
                    if (isExpanded) collapse() else expand()
                }
            }
        }
    }

    /**
     * Gives a bare 24 icon with no margins and no background shape. Neither padding method touches
     * isExpanded or the root width.
     */
    public fun handleErrorPaddings() {
        binding.faceIdViewText.visibility = View.GONE
        binding.faceIdViewRoot.background = null

        val layoutParams = binding.faceIcon.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = getDp(24)
        layoutParams.height = getDp(24)
        val margin = getDp(0)
        layoutParams.setMargins(margin, margin, margin, margin)

        binding.faceIcon.layoutParams = layoutParams
        binding.faceIdViewRoot.requestLayout()
        binding.faceIcon.requestLayout()
    }

    public fun handleNormalPaddings() {
        binding.faceIdViewText.visibility = View.GONE
        binding.faceIdViewRoot.background = AppCompatResources.getDrawable(context, R.drawable.ic_face_id_view_background)

        val layoutParams = binding.faceIcon.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = getDp(16)
        layoutParams.height = getDp(16)
        // In getDp units, 16 plus 5 on each side gives 26, the same collapsed width the resize
        // animators use.
        val margin = getDp(5)
        layoutParams.setMargins(margin, margin, margin, margin)

        binding.faceIcon.layoutParams = layoutParams
        binding.faceIdViewRoot.requestLayout()
        binding.faceIcon.requestLayout()
    }

    /**
     * Fades the text out, then shrinks the view back.
     */
    private fun collapse() {
        isAnimating = true
        // Only alpha is animated, so after collapse the text stays VISIBLE at alpha 0.
        val textAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(300).apply {
            addUpdateListener {
                binding.faceIdViewText.alpha = it.animatedValue as Float
            }
        }

        AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Starts the shrink only after the fade ends, chaining two 300 ms steps into 600
                // ms.
                override fun onAnimationEnd(animation: Animator) { animateResize() }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            play(textAnimator)
            start()
        }
    }

    /**
     * Grows the root from getDp(26) to getDp(80) over 300 ms, then flips isExpanded and, when it
     * has become true, runs the fade-in that clears isAnimating.
     */
    fun expand() {
        isAnimating = true
        val resizeAnimator = ValueAnimator.ofInt(getDp(26), getDp(80)).setDuration(300).apply {
            addUpdateListener { setWidth(it.animatedValue as Int) }
        }

        AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    isExpanded = !isExpanded
                    if (isExpanded) { animateTextShow() }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            play(resizeAnimator)
            start()
        }
    }

    private fun animateResize() {
        val resizeAnimator = ValueAnimator.ofInt(getDp(80), getDp(26)).setDuration(300).apply {
            addUpdateListener { setWidth(it.animatedValue as Int) }
        }

        AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {}
                
                override fun onAnimationEnd(animation: Animator) {
                    // Turns true into false, ending the collapse chain; clearing isAnimating here
                    // lets the next tap expand again.
                    isExpanded = !isExpanded
                    isAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            play(resizeAnimator)
            start()
        }
    }

    private fun animateTextShow() {
        // Alpha is reset before the view is made visible, so the text never appears at its old
        // opacity.
        binding.faceIdViewText.alpha = 0f
        binding.faceIdViewText.visibility = View.VISIBLE
        val textAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300).apply {
            addUpdateListener {
                binding.faceIdViewText.alpha = it.animatedValue as Float
            }
        }

        AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) { isAnimating = false }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            play(textAnimator)
            start()
        }
    }

    /**
     * Sets a fixed pixel width and a wrap-content height on the root; it runs on every animator
     * frame, so each frame asks for a new layout.
     */
    private fun setWidth(targetWidth: Int) {
        val layoutParams = binding.faceIdViewRoot.layoutParams
        layoutParams.width = targetWidth
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.faceIdViewRoot.layoutParams = layoutParams
        binding.faceIdViewRoot.requestLayout()
    }
}
