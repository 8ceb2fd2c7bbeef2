/*
 * A ViewPager that records whether a child asked it not to intercept touches. For events with more
 * than one pointer, it lifts that request during its own dispatch and then sets it again.
 */
package ru.zenrara.valsavo.intercom.ui.fragment.fullscreen

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class PhotoViewPagerImpl : ViewPager {

    private var mIsDisallowIntercept = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        mIsDisallowIntercept = disallowIntercept
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val dispatchTouchEvent: Boolean
        if (ev.pointerCount > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false)
            dispatchTouchEvent = super.dispatchTouchEvent(ev)
            // Restores the child's request, so later single-pointer events are still not
            // intercepted.
            requestDisallowInterceptTouchEvent(true)
        } else {
            dispatchTouchEvent = super.dispatchTouchEvent(ev)
        }
        return dispatchTouchEvent
    }


}
