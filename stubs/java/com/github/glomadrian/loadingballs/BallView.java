// Stand-in for loadingballs' com.github.glomadrian.loadingballs.BallView (not served): a loading indicator
// drawn plainly as three solid dots in a row, in the theme's accent colour.
package com.github.glomadrian.loadingballs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BallView extends View {

    private static final int BALLS = 3;
    private static final int DEFAULT_SIZE_DP = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallView(Context context) {
        this(context, null);
    }

    public BallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        paint.setColor(a.getColor(0, Color.rgb(0x1E, 0x88, 0xE5)));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size / 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the dots once and holds them still, since nothing invalidates the view again. The
        // library's view, by contrast, keeps animating its balls while shown.
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) BALLS;
        float radius = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) * 0.35f;
        if (radius <= 0) return;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < BALLS; i++) {
            canvas.drawCircle(getPaddingLeft() + cell * (i + 0.5f), cy, radius, paint);
        }
    }
}
