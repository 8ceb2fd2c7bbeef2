// Stand-in for SimpleRatingBar's com.willy.ratingbar.BaseRatingBar (not served). A LinearLayout that draws
// five stars, filled up to the rating in half-star steps; a touch or drag sets the rating from its
// position when the finger lifts. The rating listener hears every change, with fromUser telling a touch
// from setRating.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final int NUM_STARS = 5;
    private static final float STEP = 0.5f;
    private static final int STAR_SIZE_DP = 40;
    private static final int FILLED_COLOR = Color.rgb(0xFF, 0xB3, 0x00);
    private static final int EMPTY_COLOR = Color.rgb(0xBD, 0xBD, 0xBD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private float ratingAtTouchStart;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike SimpleRatingBar, which reads its own layout attributes for star count, step size,
     * rating and star drawables, this stub passes the attributes only to LinearLayout and reads
     * none of them, so it always has five 40 dp stars drawn in two fixed colours with half-star
     * steps.
     */
    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClickable(true);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        updateRating(rating, false);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    private static float stepped(float value) {
        return Math.round(Math.max(0f, Math.min(NUM_STARS, value)) / STEP) * STEP;
    }

    private void updateRating(float value, boolean fromUser) {
        float newRating = stepped(value);
        if (newRating == rating) return;
        rating = newRating;
        invalidate();
        if (listener != null) listener.onRatingChange(this, rating, fromUser);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = Math.round(STAR_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(starSize * NUM_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) ratingAtTouchStart = rating;
        if (action == MotionEvent.ACTION_CANCEL) {
            rating = ratingAtTouchStart;
            invalidate();
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float inner = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rounds up, so a touch anywhere on a half star selects that half.
        float touched = inner <= 0 ? rating
                : stepped((float) Math.ceil((event.getX() - getPaddingLeft()) / inner * NUM_STARS / STEP) * STEP);
        if (action != MotionEvent.ACTION_UP) {
            // The stars follow the finger; the listener hears the rating once the finger lifts.
            rating = touched;
            invalidate();
        } else {
            rating = ratingAtTouchStart;
            updateRating(touched, true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inner = getWidth() - getPaddingLeft() - getPaddingRight();
        float cellWidth = inner / NUM_STARS;
        float size = Math.min(cellWidth, getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + cellWidth * (i + 0.5f);
            buildStar(cx, cy, size * 0.45f);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(star, paint);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                canvas.save();
                canvas.clipRect(cx - size / 2f, cy - size / 2f, cx - size / 2f + size * fill, cy + size / 2f);
                paint.setColor(FILLED_COLOR);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        star.reset();
        float innerRadius = outer * 0.45f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float radius = p % 2 == 0 ? outer : innerRadius;
            float x = cx + (float) (Math.cos(angle) * radius);
            float y = cy + (float) (Math.sin(angle) * radius);
            if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
    }
}
