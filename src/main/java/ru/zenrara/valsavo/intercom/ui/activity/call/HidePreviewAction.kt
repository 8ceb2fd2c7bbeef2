/*
 * Hides the preview with an animated layout transition and logs the change under the [Call] tag.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionManager
import timber.log.Timber

class HidePreviewAction(private val activity: CallActivity) {
    operator fun invoke() {
        Timber.tag("[Call]").d("preview.visibility = View.GONE")
        // Must run before the visibility change so the parent animates it; the parent must be a
        // ViewGroup or the cast throws.
        TransitionManager.beginDelayedTransition(activity.binding.preview.parent as ViewGroup)
        activity.binding.preview.visibility = View.GONE
    }
}
