// Replacement for the video range slider library: two thumbs over tick indexes, drawn in code.
package com.lormelio.videorangeslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Indexes run from 0 to the tick count, so a clip of N seconds with N ticks can be selected up to
 * index N. Setting an index, or a tick count that moves an index, tells the listener when the
 * range changes; so does dragging, which moves the nearer thumb and snaps it to a tick. The
 * setters do not keep the left index below the right one (callers set both in turn); dragging does.
 */
public class RangeSlider extends View {

    public interface OnRangeChangeListener {
        void onRangeChange(RangeSlider rangeSlider, int leftIndex, int rightIndex);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable leftThumb;
    private final Drawable rightThumb;
    private final int lineColor;
    private final float lineHeight;
    private final int maskColor;
    private final float thumbWidth;
    private int tickCount;
    private int leftIndex;
    private int rightIndex;
    private OnRangeChangeListener listener;
    // 0 = none, 1 = left thumb, 2 = right thumb
    private int dragging;

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Only the layout's own attributes are read (not the theme's), since these ids are fixed
        // in the committed R and the app's resources may give the same ids to other attributes.
        TypedArray a = getResources().obtainAttributes(attrs, R.styleable.RangeSlider);
        leftThumb = a.getDrawable(R.styleable.RangeSlider_leftThumbDrawable);
        rightThumb = a.getDrawable(R.styleable.RangeSlider_rightThumbDrawable);
        lineColor = a.getColor(R.styleable.RangeSlider_lineColor, 0xFF3F51B5);
        lineHeight = a.getDimension(R.styleable.RangeSlider_lineHeight, 2 * density);
        maskColor = a.getColor(R.styleable.RangeSlider_maskColor, 0xA0000000);
        thumbWidth = a.getDimension(R.styleable.RangeSlider_thumbWidth, 8 * density);
        tickCount = Math.max(0, a.getInteger(R.styleable.RangeSlider_tickCount, 5));
        leftIndex = clamp(a.getInteger(R.styleable.RangeSlider_leftThumbIndex, 0));
        rightIndex = clamp(a.getInteger(R.styleable.RangeSlider_rightThumbIndex, tickCount));
        a.recycle();
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public void setTickCount(int count) {
        tickCount = Math.max(0, count);
        setIndexes(clamp(leftIndex), clamp(rightIndex));
    }

    public void setLeftIndex(int index) {
        setIndexes(clamp(index), rightIndex);
    }

    public void setRightIndex(int index) {
        setIndexes(leftIndex, clamp(index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float leftX = toX(leftIndex);
        float rightX = toX(rightIndex);
        // The parts outside the range are masked; the range is framed by lines and the thumbs.
        paint.setColor(maskColor);
        canvas.drawRect(getPaddingLeft(), top, leftX, bottom, paint);
        canvas.drawRect(rightX, top, getWidth() - getPaddingRight(), bottom, paint);
        paint.setColor(lineColor);
        canvas.drawRect(leftX, top, rightX, top + lineHeight, paint);
        canvas.drawRect(leftX, bottom - lineHeight, rightX, bottom, paint);
        drawThumb(canvas, leftThumb, leftX - thumbWidth, top, leftX, bottom);
        drawThumb(canvas, rightThumb, rightX, top, rightX + thumbWidth, bottom);
    }

    private void drawThumb(Canvas canvas, Drawable drawable, float l, float t, float r, float b) {
        if (drawable != null) {
            drawable.setBounds((int) l, (int) t, (int) r, (int) b);
            drawable.draw(canvas);
        } else {
            canvas.drawRect(l, t, r, b, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = toIndex(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float toLeft = Math.abs(x - toX(leftIndex));
                float toRight = Math.abs(x - toX(rightIndex));
                // When the thumbs overlap, the side of the touch decides which one moves.
                dragging = toLeft < toRight || (toLeft == toRight && x < toX(leftIndex)) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(index);
                dragging = 0;
                return true;
            default:
                return false;
        }
    }

    private void moveThumb(int index) {
        if (dragging == 1) {
            setIndexes(Math.min(index, rightIndex), rightIndex);
        } else if (dragging == 2) {
            setIndexes(leftIndex, Math.max(index, leftIndex));
        }
    }

    private void setIndexes(int left, int right) {
        if (left == leftIndex && right == rightIndex) {
            return;
        }
        leftIndex = left;
        rightIndex = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChange(this, leftIndex, rightIndex);
        }
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(tickCount, index));
    }

    // The track runs between the thumbs' outer edges, so both thumbs stay inside the view.
    private float trackLeft() {
        return getPaddingLeft() + thumbWidth;
    }

    private float trackWidth() {
        return Math.max(0f, getWidth() - getPaddingRight() - thumbWidth - trackLeft());
    }

    private float toX(int index) {
        return tickCount == 0 ? trackLeft() : trackLeft() + trackWidth() * index / tickCount;
    }

    private int toIndex(float x) {
        float width = trackWidth();
        if (width <= 0f || tickCount == 0) {
            return 0;
        }
        return clamp(Math.round((x - trackLeft()) * tickCount / width));
    }
}
