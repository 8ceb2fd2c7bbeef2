package com.valsavo.android.voip.baresip

import android.content.Context
import android.view.SurfaceView

/**
 * Holds the surface the call screen adds to its layout for the remote video.
 */
class VideoView(context: Context) {
    val surfaceView: SurfaceView = SurfaceView(context)
}
