/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Only the
 * classes and members the app calls, plus what the pie chart needs to draw.
 */
package com.github.mikephil.charting.components;

/**
 * A list of colour squares with labels; the stand-in chart draws it to the right of the pie
 * whatever position is set. Sizes and spaces are in dp.
 */
public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    private boolean mEnabled = true;
    private int[] mColors = new int[0];
    private String[] mLabels = new String[0];
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private float mTextSize = 10f;
    private float mFormSize = 8f;
    private int mTextColor = 0xFF000000;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setCustom(int[] colors, String[] labels) {
        mColors = colors;
        mLabels = labels;
    }

    public int[] getColors() {
        return mColors;
    }

    public String[] getLabels() {
        return mLabels;
    }

    public void setPosition(LegendPosition position) {
    }

    /** Space between a colour square and its label. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    /** Space between rows. */
    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
