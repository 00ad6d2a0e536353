// Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Holds the entries it is given; setValues swaps them for a new list.
 */
public class BarDataSet implements IBarDataSet {

    private List<BarEntry> values;
    private final String label;
    private int gradientStartColor = Color.rgb(140, 234, 255);
    private int gradientEndColor = Color.rgb(140, 234, 255);
    private int highLightColor = Color.rgb(255, 187, 115);

    public BarDataSet(List<BarEntry> yVals, String label) {
        values = yVals;
        this.label = label;
    }

    /**
     * Only swaps the list; MPAndroidChart's data set also recomputes its minimum and maximum when
     * given new entries.
     */
    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    public void setDrawIcons(boolean enabled) {
        // Has no effect in this stand-in.
    }

    public void setGradientColor(int startColor, int endColor) {
        gradientStartColor = startColor;
        gradientEndColor = endColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getGradientStartColor() {
        return gradientStartColor;
    }

    @Override
    public int getGradientEndColor() {
        return gradientEndColor;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }
}
