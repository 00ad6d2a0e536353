// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws one bar per entry, scaled to the left axis range, with the x-axis label under each bar
 * and the data's value label over it. At most the visible x range is in view; moveViewToX and a
 * horizontal drag move it. Text sizes are in dp.
 */
public class BarChart extends View {

    /**
     * onDraw draws neither of these even when they are enabled, unlike the library, which draws
     * the description and the legend by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float visibleXRangeMinimum;
    private float viewLeftX = -Float.MAX_VALUE;
    private float highlightX = Float.NaN;
    private int highlightDataSet = -1;
    private float phaseY = 1f;
    private ValueAnimator animator;
    private float lastTouchX;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        // This redraws at once; in the library this call only recalculates from the data, and the
        // chart does not redraw until invalidate is called.
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        // Has no effect in this stand-in.
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        // Has no effect in this stand-in.
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        // Has no effect in this stand-in.
    }

    public void setPinchZoom(boolean enabled) {
        // Has no effect in this stand-in.
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        // Has no effect in this stand-in.
    }

    public void setScaleEnabled(boolean enabled) {
        // Has no effect in this stand-in.
    }

    /** Value labels are drawn only while no more than count bars are in view. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        visibleXRangeMinimum = minXRange;
        invalidate();
    }

    /** Puts the left edge of the view at xValue, as far as the data reaches. */
    public void moveViewToX(float xValue) {
        viewLeftX = xValue;
        invalidate();
    }

    /** Draws the bar at x of the given data set in its highlight colour. */
    public void highlightValue(float x, float y, int dataSetIndex) {
        highlightX = x;
        highlightDataSet = dataSetIndex;
        invalidate();
    }

    /** Grows the bars from zero to full height over durationMillis. */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public float getLowestVisibleX() {
        if (data == null) {
            return 0f;
        }
        float maxLeft = Math.max(contentMin(), contentMax() - visibleRange());
        return Math.max(contentMin(), Math.min(viewLeftX, maxLeft));
    }

    public float getHighestVisibleX() {
        return getLowestVisibleX() + visibleRange();
    }

    private float contentMin() {
        return data.getXMin() - (fitBars ? data.getBarWidth() / 2f : 0f);
    }

    private float contentMax() {
        return data.getXMax() + (fitBars ? data.getBarWidth() / 2f : 0f);
    }

    private float visibleRange() {
        if (data == null) {
            return 1f;
        }
        float range = Math.max(Math.min(contentMax() - contentMin(), visibleXRangeMaximum), visibleXRangeMinimum);
        return range > 0f ? range : 1f;
    }

    /** The axis's fixed bounds, or the data's bounds (from zero) with spaceTop percent on top. */
    private float[] yRange(YAxis axis) {
        // The automatic minimum is zero, or the data minimum if that is lower, with no bottom
        // space; the library starts from the data minimum less spaceBottom percent.
        float min = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Math.min(0f, data.getYMin());
        float max = axis.isAxisMaxCustom() ? axis.getAxisMaximum()
                : data.getYMax() + (data.getYMax() - min) * axis.getSpaceTop() / 100f;
        return new float[]{min, max > min ? max : min + 1f};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float valueSize = data.getValueTextSize() * density;
        float labelSize = xAxis.getTextSize() * density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + (data.isDrawValuesEnabled() && drawValueAboveBar ? valueSize * 1.5f : 0f);
        float bottom = getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? labelSize * 1.6f : 0f);
        if (right <= left || bottom <= top) {
            return;
        }
        drawYAxis(canvas, axisLeft, left, right, top, bottom, Paint.Align.LEFT, density);
        drawYAxis(canvas, axisRight, left, right, top, bottom, Paint.Align.RIGHT, density);

        float low = getLowestVisibleX();
        float xScale = (right - left) / visibleRange();
        float half = data.getBarWidth() / 2f * xScale;
        // Every data set is scaled to the left axis here, while the library scales each data set
        // to the axis its AxisDependency names.
        float[] y = yRange(axisLeft);
        float yScale = (bottom - top) / (y[1] - y[0]);
        float base = bottom - (Math.max(y[0], Math.min(0f, y[1])) - y[0]) * yScale;

        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        int inView = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - low) * xScale;
                if (cx + half < left || cx - half > right) {
                    continue;
                }
                if (cx >= left && cx <= right) {
                    inView++;
                }
                if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(cx, top, cx, bottom, paint);
                }
                float v = Math.max(y[0], Math.min(e.getY() * phaseY, y[1]));
                float barTop = bottom - (v - y[0]) * yScale;
                if (s == highlightDataSet && e.getX() == highlightX) {
                    paint.setColor(set.getHighLightColor());
                } else {
                    paint.setShader(new LinearGradient(0, base, 0, barTop,
                            set.getGradientStartColor(), set.getGradientEndColor(), Shader.TileMode.CLAMP));
                }
                canvas.drawRect(cx - half, Math.min(barTop, base), cx + half, Math.max(barTop, base), paint);
                paint.setShader(null);
            }
        }

        // Only bar centres in view are counted; the library compares the whole entry count against
        // this maximum times the zoom scale.
        boolean drawValues = data.isDrawValuesEnabled() && inView <= maxVisibleValueCount;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - low) * xScale;
                if (cx < left || cx > right) {
                    continue;
                }
                // One x label goes under each bar of the first data set; the library places x
                // labels at intervals set by granularity and label count.
                if (s == 0 && xAxis.isEnabled()) {
                    paint.setColor(xAxis.getTextColor());
                    paint.setTextSize(labelSize);
                    canvas.drawText(xAxis.getFormattedLabel(e.getX()), cx, bottom + labelSize * 1.3f, paint);
                }
                if (drawValues) {
                    float v = Math.max(y[0], Math.min(e.getY() * phaseY, y[1]));
                    float barTop = bottom - (v - y[0]) * yScale;
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(valueSize);
                    canvas.drawText(data.getFormattedValue(e.getY()), cx,
                            drawValueAboveBar ? barTop - valueSize * 0.4f : barTop + valueSize * 1.2f, paint);
                }
            }
        }
        canvas.restore();
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float left, float right, float top, float bottom,
                           Paint.Align align, float density) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] r = yRange(axis);
        // The labels are spaced evenly from bound to bound and granularity is not used; the
        // library rounds the step and aligns it to granularity.
        int n = Math.max(2, axis.getLabelCount());
        paint.setTextAlign(align);
        paint.setTextSize(axis.getTextSize() * density);
        for (int i = 0; i < n; i++) {
            float v = r[0] + (r[1] - r[0]) * i / (n - 1);
            float py = bottom - (v - r[0]) / (r[1] - r[0]) * (bottom - top);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                canvas.drawLine(left, py, right, py, paint);
            }
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.getFormattedLabel(v), align == Paint.Align.LEFT ? left : right, py - 2 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        // Only dragging is handled, so a tap highlights nothing and a fling does not keep
        // scrolling, unlike the library's default touch handling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Keeps a surrounding pager from taking the drag while there is more to scroll.
                if (visibleRange() < contentMax() - contentMin() && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                if (width > 0) {
                    viewLeftX = getLowestVisibleX() - (event.getX() - lastTouchX) / width * visibleRange();
                    invalidate();
                }
                lastTouchX = event.getX();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
