// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.formatter;

/**
 * Turns an axis position or a bar value into the text the chart draws.
 */
public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
