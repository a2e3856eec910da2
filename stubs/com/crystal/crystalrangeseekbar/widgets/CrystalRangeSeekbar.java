// Replacement for the range seek bar library: a two-thumb bar over 0..max, drawn in code.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * The range starts at 0. setMaxValue, setMinStartValue and setMaxStartValue take effect on
 * apply(), which tells the listener the new range; dragging the nearer thumb tells it too.
 * Values are floats.
 */
public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private OnRangeSeekbarChangeListener listener;
    private float newMaxValue = 100f;
    private float newMinStart = 0f;
    private float newMaxStart = 100f;
    private float maxValue = 100f;
    private float selectedMin = 0f;
    private float selectedMax = 100f;
    // 0 = none, 1 = min thumb, 2 = max thumb
    private int dragging;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub reads no custom layout attributes such as min and max values or colours,
        // unlike the library, which reads them from attrs; here the range is set only through the
        // setters and apply().
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        newMaxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        newMinStart = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        newMaxStart = value;
        return this;
    }

    public void apply() {
        maxValue = Math.max(0f, newMaxValue);
        selectedMin = clamp(newMinStart, 0f, maxValue);
        selectedMax = clamp(newMaxStart, selectedMin, maxValue);
        invalidate();
        notifyListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), y, right(), y, paint);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        canvas.drawCircle(toX(selectedMin), y, radius, paint);
        canvas.drawCircle(toX(selectedMax), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(value - selectedMin);
                float toMax = Math.abs(value - selectedMax);
                // When the thumbs overlap, the side of the touch decides which one moves.
                dragging = toMin < toMax || (toMin == toMax && value < selectedMin) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(value);
                dragging = 0;
                return true;
            default:
                return false;
        }
    }

    private void moveThumb(float value) {
        float oldMin = selectedMin;
        float oldMax = selectedMax;
        if (dragging == 1) {
            selectedMin = clamp(value, 0f, selectedMax);
        } else if (dragging == 2) {
            selectedMax = clamp(value, selectedMin, maxValue);
        }
        if (oldMin != selectedMin || oldMax != selectedMax) {
            invalidate();
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(selectedMin, selectedMax);
        }
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - radius;
    }

    private float toX(float value) {
        return maxValue <= 0f ? left() : left() + (right() - left()) * value / maxValue;
    }

    private float toValue(float x) {
        float width = right() - left();
        return width <= 0f ? 0f : clamp((x - left()) / width, 0f, 1f) * maxValue;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
