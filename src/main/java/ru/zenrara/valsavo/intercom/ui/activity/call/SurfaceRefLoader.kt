/*
 * Wraps the video view's surface in a weak reference that holds null when there is no holder or
 * surface; videoView must be non-null or the !! throws.
 */
package ru.zenrara.valsavo.intercom.ui.activity.call

import android.view.Surface
import java.lang.ref.WeakReference

class SurfaceRefLoader(private val activity: CallActivity) {
    operator fun invoke(): WeakReference<Surface?> = WeakReference(
        activity.videoView!!.surfaceView.holder?.surface,
    )
}
