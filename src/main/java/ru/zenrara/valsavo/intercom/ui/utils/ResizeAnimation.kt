package ru.zenrara.valsavo.intercom.ui.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Animates the width of [view] from its current width to [targetWidth] pixels.
 */
class ResizeAnimation(
    private val view: View,
    private val targetWidth: Int
) : Animation() {

    private val startWidth = view.width

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        view.layoutParams.width = startWidth + ((targetWidth - startWidth) * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true
}
