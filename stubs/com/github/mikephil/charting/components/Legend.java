// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * The chart's legend. The app only switches it off, so it is never drawn.
 */
public class Legend extends ComponentBase {
}
