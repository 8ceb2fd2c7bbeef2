// Stand-in for AndroidSlidingUpPanel's com.sothree.slidinguppanel.SlidingUpPanelLayout (the served AAR is
// built on the old support library). A ViewGroup with two children: the first is the main content, the
// second the panel, which sits at the bottom. Collapsed, the panel shows its top `umanoPanelHeight`
// (stubs/res/values/attrs.xml; 68dp if unset) below the main content; expanded (or anchored), all of it;
// hidden, none of it. Dragging the drag view (by default the whole panel) up or down moves the panel and
// it settles expanded or collapsed. Listeners hear each slide and each state change.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        }
    }

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    private final List<PanelSlideListener> listeners = new CopyOnWriteArrayList<>();
    private final int touchSlop;
    private int panelHeight;
    private PanelState panelState = PanelState.COLLAPSED;
    /** 0 when collapsed, 1 when expanded. */
    private float slideOffset;
    private View dragView;

    private boolean dragCandidate;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downOffset;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        panelHeight = Math.round(DEFAULT_PANEL_HEIGHT_DP * getResources().getDisplayMetrics().density);
        // Only umanoPanelHeight is read from the layout here; the real layout's other umano
        // attributes, such as the drag view id, anchor point, parallax offset, overlay and initial
        // state, are ignored.
        int attr = getResources().getIdentifier("umanoPanelHeight", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            panelHeight = a.getDimensionPixelSize(0, panelHeight);
            a.recycle();
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // A null or DRAGGING state is silently ignored here, while the real setPanelState throws
        // IllegalArgumentException for both; any other state is applied at once, with no animated
        // slide as in the real layout.
        if (state == null || state == PanelState.DRAGGING || state == panelState) return;
        if (state != PanelState.HIDDEN) {
            slideOffset = state == PanelState.COLLAPSED ? 0f : 1f;
        }
        changeState(state);
        requestLayout();
        dispatchSlide();
    }

    public void setDragView(View view) {
        dragView = view;
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int slideRange() {
        View panel = panel();
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private void changeState(PanelState state) {
        PanelState previous = panelState;
        panelState = state;
        for (PanelSlideListener listener : listeners) {
            listener.onPanelStateChanged(panel(), previous, state);
        }
    }

    private void dispatchSlide() {
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(panel(), slideOffset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (getChildCount() > 0) {
            getChildAt(0).measure(widthSpec,
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        }
        View panel = panel();
        if (panel != null) {
            int lpHeight = panel.getLayoutParams().height;
            int heightSpec;
            if (lpHeight == LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (lpHeight == LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(Math.min(lpHeight, height), MeasureSpec.EXACTLY);
            }
            panel.measure(widthSpec, heightSpec);
        }
    }

    /**
     * Only the two children are placed here; no shadow above the panel and no fade over the main
     * content are drawn, unlike the real layout's umanoShadowHeight and umanoFadeColor.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            View main = getChildAt(0);
            main.layout(0, 0, width, main.getMeasuredHeight());
        }
        View panel = panel();
        if (panel != null) {
            int top = panelState == PanelState.HIDDEN
                    ? height
                    : height - panelHeight - Math.round(slideOffset * slideRange());
            panel.layout(0, top, width, top + panel.getMeasuredHeight());
        }
    }

    private boolean isOnDragView(float x, float y) {
        View target = dragView != null ? dragView : panel();
        if (target == null || target.getVisibility() != VISIBLE || panelState == PanelState.HIDDEN) return false;
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        try {
            offsetDescendantRectToMyCoords(target, rect);
        } catch (IllegalArgumentException notADescendant) {
            return false;
        }
        return rect.contains((int) x, (int) y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = slideOffset;
                dragging = false;
                dragCandidate = isOnDragView(downX, downY);
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragCandidate && startDragIfMoved(ev);
            default:
                dragCandidate = false;
                return false;
        }
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            dragging = true;
            downY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            changeState(PanelState.DRAGGING);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = slideOffset;
                dragging = false;
                dragCandidate = isOnDragView(downX, downY);
                return dragCandidate;
            case MotionEvent.ACTION_MOVE:
                if (!dragCandidate || !startDragIfMoved(ev)) return dragCandidate;
                int range = slideRange();
                float offset = range == 0 ? downOffset : downOffset + (downY - ev.getY()) / range;
                slideOffset = Math.max(0f, Math.min(1f, offset));
                requestLayout();
                dispatchSlide();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                dragCandidate = false;
                if (wasDragging) {
                    // The panel settles by its offset alone at the halfway mark and jumps there,
                    // while the real layout also weighs the fling speed and its anchor point and
                    // animates the panel into place.
                    PanelState settled = slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED;
                    slideOffset = settled == PanelState.EXPANDED ? 1f : 0f;
                    changeState(settled);
                    requestLayout();
                    dispatchSlide();
                }
                return wasDragging;
            default:
                return false;
        }
    }
}
