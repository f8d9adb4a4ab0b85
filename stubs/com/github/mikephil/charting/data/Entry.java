/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Only the
 * classes and members the app calls, plus what the pie chart needs to draw.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private float mVal;

    /** The x index is not needed to draw a pie. */
    public Entry(float val, int xIndex) {
        mVal = val;
    }

    public float getVal() {
        return mVal;
    }
}
