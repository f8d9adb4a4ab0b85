package com.teltatro.android.student.widget.pulltorefreshscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled past the top or bottom edge by half the finger's travel,
 * and springs back on release. No screen sets a refresh listener, so a pull only bounces.
 */
public class PullToRefreshScrollView extends ScrollView {

    private float lastY;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Read by onTouchEvent as the previous position of the finger.
        lastY = ev.getY();
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                float offset = content.getTranslationY();
                float dy = ev.getY() - lastY;
                if (offset != 0
                        || (dy > 0 && !canScrollVertically(-1))
                        || (dy < 0 && !canScrollVertically(1))) {
                    float next = offset + dy / 2;
                    // Pushing back stops at the edge instead of pulling the other way.
                    if (offset * next < 0) {
                        next = 0;
                    }
                    content.setTranslationY(next);
                    return true;
                }
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && content.getTranslationY() != 0) {
                content.animate().translationY(0).setDuration(200).start();
            }
        }
        return super.onTouchEvent(ev);
    }
}
