/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Only the
 * classes and members the app calls, plus what the pie chart needs to draw.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
    private PieDataSet mDataSet;

    /** Slice labels (xVals) are not drawn. */
    public PieData(List<String> xVals, PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }
}
