// Stand-in for SwipeLayout's com.zerobranch.layout.SwipeLayout (not served). A FrameLayout whose last child
// is the row that is swiped; the children under it are its menus: one with layout_gravity "start"/"left"
// is revealed by swiping right, one with "end"/"right" by swiping left, each as far as its own width.
// Released past half a menu's width the row stays open, otherwise it closes. The listener hears each
// opening (with the swipe direction) and each closing.
package com.zerobranch.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    /** The row was swiped to the left, revealing the right-hand menu. */
    public static final int LEFT = 1;
    /** The row was swiped to the right, revealing the left-hand menu. */
    public static final int RIGHT = 2;

    public interface SwipeActionsListener {
        void onOpen(int direction, boolean isContinuous);

        void onClose();
    }

    private static final long SETTLE_MILLIS = 200;

    private final int touchSlop;
    private SwipeActionsListener listener;
    private int openDirection;

    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs only reach FrameLayout, and the library's own swipe attributes (dragged and menu
     * items, swipe directions, continuous swipe) are not read. The dragged row and its menus come
     * from child order and gravity instead.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnActionsListener(SwipeActionsListener listener) {
        this.listener = listener;
    }

    /** Closes the row at once. */
    public void close() {
        close(false);
    }

    public void close(boolean animated) {
        moveTo(0f, animated);
        setOpenDirection(0);
    }

    private View dragged() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int menuWidth(int side) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
            int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (gravity != LayoutParams.UNSPECIFIED_GRAVITY && absolute == side
                    && child.getVisibility() != GONE) {
                return child.getWidth();
            }
        }
        return 0;
    }

    private void moveTo(float translation, boolean animated) {
        View row = dragged();
        if (row == null) return;
        row.animate().cancel();
        if (animated) {
            row.animate().translationX(translation).setDuration(SETTLE_MILLIS).start();
        } else {
            row.setTranslationX(translation);
        }
    }

    private void setOpenDirection(int direction) {
        if (direction == openDirection) return;
        openDirection = direction;
        if (listener == null) return;
        // isContinuous is always false here because the stub has no continuous swipe. The library
        // reports true when a continuous swipe carries the row all the way.
        if (direction == 0) listener.onClose(); else listener.onOpen(direction, false);
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfMoved(ev);
            default:
                return false;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        View row = dragged();
        startTranslation = row == null ? 0f : row.getTranslationX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View row = dragged();
        if (row == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfMoved(ev)) {
                    float translation = startTranslation + ev.getX() - downX;
                    translation = Math.max(-menuWidth(Gravity.RIGHT), Math.min(menuWidth(Gravity.LEFT), translation));
                    row.animate().cancel();
                    row.setTranslationX(translation);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle(row.getTranslationX());
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isClickable()) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void settle(float translation) {
        int right = menuWidth(Gravity.RIGHT);
        int left = menuWidth(Gravity.LEFT);
        if (translation < 0 && -translation > right / 2f) {
            moveTo(-right, true);
            setOpenDirection(LEFT);
        } else if (translation > 0 && translation > left / 2f) {
            moveTo(left, true);
            setOpenDirection(RIGHT);
        } else {
            close(true);
        }
    }
}
