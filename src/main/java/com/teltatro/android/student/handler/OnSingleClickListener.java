/*
 * Click listener that forwards a click to onSingleClick only if timeInterval milliseconds (default
 * 600) have passed since the previous click.
 */
package com.teltatro.android.student.handler;

import android.view.View;

/**
 * 防快速点击View
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    /**
     * Static lock, so clicks on every instance of this class are handled one at a time.
     */
    private static final Object oneSync = new Object();
    private long initTimeMillis = System.currentTimeMillis();
    private int clickCount = 0;
    private int timeInterval = 600;

    public OnSingleClickListener() {
    }

    public OnSingleClickListener(int pTimeInterval) {
        timeInterval = pTimeInterval;
    }

    /**
     * A dropped click also resets initTimeMillis, so with 600 ms, clicks at 0, 400 and 800 ms fire
     * only the first: each gap is 400 ms.
     */
    public void onClick(View view) {
        synchronized (oneSync) {
            long thisTimeMillis = System.currentTimeMillis();
            if (clickCount == 0) {
                clickCount++;
                initTimeMillis = thisTimeMillis;
                onSingleClick(view);
            } else if ((thisTimeMillis - initTimeMillis) >= timeInterval) {
                initTimeMillis = thisTimeMillis;
                onSingleClick(view);
            } else {
                initTimeMillis = thisTimeMillis;
            }
        }
    }

    public abstract void onSingleClick(View view);
}
