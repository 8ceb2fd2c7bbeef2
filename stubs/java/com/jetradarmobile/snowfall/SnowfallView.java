// Stand-in for android-snowfall's com.jetradarmobile.snowfall.SnowfallView (not served): a decoration view
// drawn plainly as a fixed scatter of small white flakes, with no animation.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SnowfallView extends View {

    private static final int FLAKES = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SnowfallView(Context context) {
        this(context, null);
    }

    public SnowfallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowfallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 2.5f * getResources().getDisplayMetrics().density;
        for (int i = 0; i < FLAKES; i++) {
            // Spread evenly with the golden ratio, so the flakes neither line up nor change between frames.
            float x = (i * 0.618034f) % 1f * getWidth();
            float y = (i + 0.5f) / FLAKES * getHeight();
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
