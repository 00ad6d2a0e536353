// Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A series of bars with its colours.
 */
public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** Colour at the bottom of each bar. */
    int getGradientStartColor();

    /** Colour at the top of each bar. */
    int getGradientEndColor();

    int getHighLightColor();
}
