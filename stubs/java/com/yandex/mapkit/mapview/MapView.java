// Stand-in for Yandex MapKit's com.yandex.mapkit.mapview.MapView (native only): a real View that draws a
// plain placeholder map (a light background with the word "Map") and the placemarks and clusters its Map
// keeps. A tap goes to a cluster, a placemark or the map's input listeners; a drag or pinch moves the
// camera and the camera listeners hear it.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapWindow;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = Color.rgb(0xE4, 0xEC, 0xDF);
    private static final int LABEL = Color.rgb(0x75, 0x80, 0x70);

    private final Map map;
    private final MapWindow mapWindow;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private boolean scrolled;
    private boolean started;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        map = new Map(density);
        map.setViewport(0, 0, this::invalidate);
        mapWindow = new MapWindow(map);
        labelPaint.setColor(LABEL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(16 * density);
        // Only drags, pinches, taps and long presses are handled here. The real view also rotates
        // and tilts with two fingers and zooms in on a double tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.tap(e.getX(), e.getY(), false);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.tap(e.getX(), e.getY(), true);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolled = true;
                map.gestureMove(-distanceX, -distanceY, false);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scrolled = true;
                map.gestureZoom(detector.getScaleFactor());
                return true;
            }
        });
    }

    public Map getMap() {
        return map;
    }

    public MapWindow getMapWindow() {
        return mapWindow;
    }

    /**
     * Here onStart and onStop only set the flag, while the real view starts and stops its map
     * rendering in them.
     */
    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.setViewport(w, h, this::invalidate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolled) {
            scrolled = false;
            map.gestureMove(0f, 0f, true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        canvas.drawText("Map", getWidth() / 2f, getHeight() / 2f, labelPaint);
        map.draw(canvas);
    }
}
