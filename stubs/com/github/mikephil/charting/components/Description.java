// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description label. The app only switches it off, so it carries no text and
 * nothing is drawn for it.
 */
public class Description extends ComponentBase {
}
