/*
 * Draws a gray track with a colored segment and two round thumbs at minValue and maxValue, which
 * start at the absolute ends. A press picks the nearer thumb. Each move turns the touch x into a
 * value, clamps it between the other thumb and the absolute bound, redraws, and tells the
 * listener, which also hears on release or cancel. valueToX and xToValue map between values and x
 * positions on a track inset by thumbRadius at each end, so the thumbs stay inside the view.
 */
package com.quatevan.cvbox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quatevan.cvbox.R;

/**
 * Horizontal bar with two thumbs that pick a whole-number range inside the layout's
 * absoluteMinValue..absoluteMaxValue.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void valueChanged(Number minValue, Number maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Used both as the drawn radius of the thumbs and as the track inset at each end.
     */
    private final float thumbRadius = 10 * density;
    private int absoluteMin = 0;
    private int absoluteMax = 100;
    private int minValue;
    private int maxValue;
    /**
     * Records which thumb the current drag moves; it is chosen on ACTION_DOWN.
     */
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Attributes are read only when the bar is inflated from XML, so a bar built in code
            // keeps 0..100.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
            absoluteMin = a.getInt(R.styleable.RangeSeekBar_absoluteMinValue, absoluteMin);
            absoluteMax = a.getInt(R.styleable.RangeSeekBar_absoluteMaxValue, absoluteMax);
            a.recycle();
        }
        minValue = absoluteMin;
        maxValue = absoluteMax;
        paint.setStrokeWidth(4 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float valueToX(int value) {
        // Math.max keeps the divisor at least 1 when both bounds are equal. With 0..100, a width
        // of 220 px and a radius of 10 px, value 50 maps to 10 + 0.5 * 200 = 110.
        float range = Math.max(1, absoluteMax - absoluteMin);
        return thumbRadius + (value - absoluteMin) / range * (getWidth() - 2 * thumbRadius);
    }

    private int xToValue(float x) {
        // This is the inverse of valueToX: on that bar, x 110 gives fraction 0.5 and value 50. An
        // x past either end gives a value outside the bounds, which onTouchEvent then clamps.
        float fraction = (x - thumbRadius) / Math.max(1f, getWidth() - 2 * thumbRadius);
        return Math.round(absoluteMin + fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for 40 dp of height unless the parent fixes or caps it.
        int height = resolveSize(Math.round(40 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float minX = valueToX(minValue);
        float maxX = valueToX(maxValue);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        // The segment and both thumbs share one color, and the segment is drawn over the gray
        // track.
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(minX, y, maxX, y, paint);
        canvas.drawCircle(minX, y, thumbRadius, paint);
        canvas.drawCircle(maxX, y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the min thumb, so when both thumbs sit on one spot the drag direction
                // below decides.
                draggingMin = Math.abs(x - valueToX(minValue)) <= Math.abs(x - valueToX(maxValue));
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int value = xToValue(x);
                // Overlapping thumbs: the direction of the drag decides which one moves.
                if (minValue == maxValue && value != minValue) {
                    draggingMin = value < minValue;
                }
                if (draggingMin) {
                    // On a 0..100 bar with max at 80, a drag to value 120 gives min(120, 80) = 80,
                    // so the thumbs can meet but never cross.
                    minValue = Math.max(absoluteMin, Math.min(value, maxValue));
                } else {
                    maxValue = Math.min(absoluteMax, Math.max(value, minValue));
                }
                invalidate();
                notifyListener();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyListener();
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(Integer.valueOf(minValue), Integer.valueOf(maxValue));
        }
    }
}
