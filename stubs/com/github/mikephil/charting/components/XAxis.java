// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * The x-axis; its labels are drawn under the bars.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }
}
