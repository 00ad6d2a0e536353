// Stand-in for com.zjun.widget.RuleView, written from the app's calls: a horizontal ruler from 0
// to 250 (cm) with the current value under a centre mark; dragging slides the scale and moves the
// value, which snaps to a whole unit when the finger lifts.
package com.zjun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fixes the range at 0 to 250, the tick gap at 8 dp and the colours, and passes the XML attributes
 * only to View, whereas the library reads such settings from its own attributes. Dragging here
 * also has no fling: the scale moves only while the finger does.
 */
public class RuleView extends View {

    private static final float MIN_VALUE = 0f;
    private static final float MAX_VALUE = 250f;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float gap;
    private float currentValue;
    private float lastX;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        gap = 8 * density;
        tickPaint.setColor(0xFF9E9E9E);
        tickPaint.setStrokeWidth(density);
        indicatorPaint.setColor(0xFF2BB673);
        indicatorPaint.setStrokeWidth(3 * density);
        textPaint.setColor(0xFF757575);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(float value) {
        currentValue = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(Math.round(200 * density), widthMeasureSpec),
                resolveSize(Math.round(90 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setCurrentValue(currentValue - (event.getX() - lastX) / gap);
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setCurrentValue(currentValue - (event.getX() - lastX) / gap);
                setCurrentValue(Math.round(currentValue));
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float top = 24 * density;
        int first = (int) Math.max(MIN_VALUE, Math.floor(currentValue - centerX / gap));
        int last = (int) Math.min(MAX_VALUE, Math.ceil(currentValue + centerX / gap));
        for (int value = first; value <= last; value++) {
            float x = centerX + (value - currentValue) * gap;
            float length = value % 10 == 0 ? 28 * density : value % 5 == 0 ? 20 * density : 12 * density;
            canvas.drawLine(x, top, x, top + length, tickPaint);
            if (value % 10 == 0) {
                canvas.drawText(String.valueOf(value), x, top + 44 * density, textPaint);
            }
        }
        canvas.drawLine(centerX, top - 4 * density, centerX, top + 36 * density, indicatorPaint);
        canvas.drawText(Math.round(currentValue) + " cm", centerX, 16 * density, textPaint);
    }
}
