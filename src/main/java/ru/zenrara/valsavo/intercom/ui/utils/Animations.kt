package ru.zenrara.valsavo.intercom.ui.utils

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import androidx.core.view.isVisible

private const val ANIMATION_DURATION = 200L

/**
 * Fades the view in when [visibility] is View.VISIBLE, otherwise fades it out and then applies
 * [visibility] (GONE or INVISIBLE).
 */
fun View.animFadeVisibility(visibility: Int) {
    animate().cancel()
    if (visibility == View.VISIBLE) {
        // A hidden view starts from transparent; an already visible one fades from where it is.
        if (!isVisible) alpha = 0f
        this.visibility = View.VISIBLE
        animate()
            .alpha(1f)
            .setDuration(ANIMATION_DURATION)
            .start()
    } else {
        animate()
            .alpha(0f)
            .setDuration(ANIMATION_DURATION)
            .withEndAction { this.visibility = visibility }
            .start()
    }
}

/**
 * Changes the status bar colour of [activity] smoothly from the current one to [color].
 */
fun animateStatusBar(activity: Activity, color: Int) {
    val window = activity.window
    ValueAnimator.ofArgb(window.statusBarColor, color).apply {
        duration = ANIMATION_DURATION
        addUpdateListener { window.statusBarColor = it.animatedValue as Int }
        start()
    }
}
