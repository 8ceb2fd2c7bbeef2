// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnPhotoTapListener (not served): a Java
// interface, so Kotlin builds it from a lambda. x and y are the tap's place on the view, from 0 to 1.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
