/*
 * Item-click listener for adapter views that forwards a click to onSingleItemClick only when at
 * least timeInterval milliseconds (default 1000) have passed since the last click seen.
 */
package com.teltatro.android.student.handler;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防快速点击item
 */
public abstract class OnSingleItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Static lock shared by all instances of this class, not one per listener.
     */
    private static final Object oneSync = new Object();
    private long initTimeMillis = System.currentTimeMillis();
    private int clickCount = 0;
    private int timeInterval = 1000;

    public OnSingleItemClickListener() {
    }

    @SuppressWarnings("unused")
    public OnSingleItemClickListener(int pTimeInterval) {
        timeInterval = pTimeInterval;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        synchronized (oneSync) {
            long thisTimeMillis = System.currentTimeMillis();
            // The first click always passes; clickCount only records that one has happened.
            if (clickCount == 0) {
                clickCount++;
                initTimeMillis = thisTimeMillis;
                onSingleItemClick(parent, view, position, id);
            } else if ((thisTimeMillis - initTimeMillis) >= timeInterval) {
                initTimeMillis = thisTimeMillis;
                onSingleItemClick(parent, view, position, id);
            } else {
                // A rejected click still moves the window start, so tapping every 500 ms with the
                // 1000 ms default fires only the first tap.
                initTimeMillis = thisTimeMillis;
            }
        }
    }

    public abstract void onSingleItemClick(AdapterView<?> parent, View view, int position, long id);
}
