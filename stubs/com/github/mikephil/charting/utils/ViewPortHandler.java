/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Only the
 * classes and members the app calls, plus what the pie chart needs to draw.
 */
package com.github.mikephil.charting.utils;

/**
 * Passed to ValueFormatter; the stand-in chart keeps no view port state.
 */
public class ViewPortHandler {
}
