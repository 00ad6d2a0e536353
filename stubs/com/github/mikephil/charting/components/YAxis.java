// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * A y-axis. Without a fixed maximum its top is the largest value plus spaceTop percent of the
 * range.
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;

    public void setPosition(YAxisLabelPosition pos) {
        position = pos;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
