/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Only the
 * classes and members the app calls, plus what the pie chart needs to draw.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
