// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnSingleFlingListener (not served): a Java
// interface, so Kotlin builds it from a lambda. Returns true when the fling is handled.
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
