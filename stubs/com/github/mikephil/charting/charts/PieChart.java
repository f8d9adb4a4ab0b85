/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Only the
 * classes and members the app calls, plus what the pie chart needs to draw.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A full pie: one slice per entry in its colour with its value written on it, and the legend to
 * the right. Hole, centre text, description, touch and animation settings are accepted and not
 * drawn; animateXY only redraws.
 */
public class PieChart extends View {

    private PieData mData;
    private String mNoDataText = "";
    private boolean mUsePercentValues = false;
    private float mRotationAngle = 270f;
    private Legend mLegend = new Legend();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPortHandler mViewPortHandler = new ViewPortHandler();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setHoleColorTransparent(boolean enable) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDescription(String desc) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setCenterText(String text) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        PieDataSet dataSet = mData == null ? null : mData.getDataSet();
        List<Entry> entries = dataSet == null ? null : dataSet.getYVals();
        float total = 0;
        if (entries != null) {
            for (Entry entry : entries) {
                total += entry.getVal();
            }
        }
        if (total <= 0) {
            mPaint.setColor(0xFF888888);
            mPaint.setTextSize(12 * density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }

        float legendWidth = mLegend.isEnabled() ? drawLegend(canvas, density) : 0;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight() - legendWidth,
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft(), top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        RectF oval = new RectF(left, top, left + size, top + size);
        float radius = size / 2;

        float angle = mRotationAngle;
        ValueFormatter formatter = dataSet.getValueFormatter();
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getVal();
            float sweep = value / total * 360f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);

            float shown = mUsePercentValues ? value / total * 100f : value;
            // With no formatter set, this stub prints the raw float through String.valueOf, while
            // MPAndroidChart falls back to a default formatter that rounds the value.
            String text = formatter != null
                    ? formatter.getFormattedValue(shown, entries.get(i), 0, mViewPortHandler)
                    : String.valueOf(shown);
            double middle = Math.toRadians(angle + sweep / 2);
            mPaint.setColor(dataSet.getValueTextColor());
            mPaint.setTextSize(dataSet.getValueTextSize() * density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, oval.centerX() + (float) Math.cos(middle) * radius * 0.65f,
                    oval.centerY() + (float) Math.sin(middle) * radius * 0.65f + mPaint.getTextSize() / 3, mPaint);
            angle += sweep;
        }
    }

    /**
     * Draws the legend rows against the right edge, centred vertically, and returns its width.
     */
    private float drawLegend(Canvas canvas, float density) {
        // Only the colours and labels given to setCustom are drawn, so without setCustom no rows
        // appear, though the width of a square and a space is still reserved; MPAndroidChart
        // instead builds the legend from the data set's colours and labels when no custom legend
        // is set.
        int[] colors = mLegend.getColors();
        String[] labels = mLegend.getLabels();
        int count = Math.min(colors.length, labels.length);
        mPaint.setTextSize(mLegend.getTextSize() * density);
        mPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = mLegend.getFormSize() * density;
        float space = mLegend.getXEntrySpace() * density;
        float rowHeight = Math.max(formSize, mPaint.getTextSize()) + mLegend.getYEntrySpace() * density;
        float textWidth = 0;
        for (int i = 0; i < count; i++) {
            textWidth = Math.max(textWidth, mPaint.measureText(labels[i] == null ? "" : labels[i]));
        }
        float width = formSize + space + textWidth;
        float left = getWidth() - getPaddingRight() - width;
        float top = (getHeight() - rowHeight * count) / 2;
        for (int i = 0; i < count; i++) {
            float rowTop = top + i * rowHeight;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors[i]);
            canvas.drawRect(left, rowTop, left + formSize, rowTop + formSize, mPaint);
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(labels[i] == null ? "" : labels[i], left + formSize + space,
                    rowTop + formSize / 2 + mPaint.getTextSize() / 3, mPaint);
        }
        return width + space;
    }
}
