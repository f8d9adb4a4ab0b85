/*
 * Provides a check-mark ImageView that remembers its checked state and list row position, plus a
 * static helper for single-choice selection in a ListView. clickToChecked treats the adapter's
 * currentPosition as the one selected row, with -1 meaning none. It unchecks the previously
 * selected row when that row is on screen, then toggles the clicked row and updates
 * currentPosition to match.
 */
package com.teltatro.android.student.widget.checkimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.common.ImageUtil;

public class CheckImage extends ImageView {
    public static int initNoCheckPosition = -1;

    public boolean isChecked = false;
    public int position = initNoCheckPosition;

    public CheckImage(Context context) {
        super(context);
    }

    public CheckImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckImage(boolean isChecked, int position) {
        this.isChecked = isChecked;
        if (this.isChecked) {
            ImageUtil.setOrangeCheckedImage(this);
        } else {
            ImageUtil.setOrangeNoCheckedImage(this);
        }
        // position is stored as given; callers pass the existing value back when only the image
        // should change.
        this.position = position;
    }

    public static <T extends PcxBaseAdapter> void clickToChecked(T adapter, ListView listView, View clickView) {
        View temp;
        temp = clickView.findViewById(R.id.ivCheckImage);
        if (temp != null && temp instanceof CheckImage) {
            CheckImage clickCheckImage = (CheckImage) temp;
            if (adapter.currentPosition > initNoCheckPosition && adapter.currentPosition != clickCheckImage.position) {
                int headerViewCount;
                int first;
                int last;
                View v;
                headerViewCount = listView.getHeaderViewsCount();
                // Visible positions count header rows, so subtracting the header count turns them
                // into adapter positions; with one header and first visible position 5, first
                // becomes 4, and currentPosition 6 maps to child index 2.
                first = listView.getFirstVisiblePosition() - headerViewCount;
                last = listView.getLastVisiblePosition() - headerViewCount;
                // Only an on-screen row has a child view to update; an off-screen selected row is
                // not touched here.
                if (adapter.currentPosition >= first && adapter.currentPosition <= last) {
                    v = listView.getChildAt(adapter.currentPosition - first);
                    if (v != null) {
                        CheckImage ci = (CheckImage) v.findViewById(R.id.ivCheckImage);
                        if (ci != null) {
                            ci.setCheckImage(false, ci.position);
                        }
                    }
                }
            }
            // Clicking the selected row again deselects it and resets currentPosition to -1.
            if (clickCheckImage.isChecked) {
                clickCheckImage.setCheckImage(false, clickCheckImage.position);
                adapter.currentPosition = initNoCheckPosition;
            } else {
                clickCheckImage.setCheckImage(true, clickCheckImage.position);
                adapter.currentPosition = clickCheckImage.position;
            }
        }
    }

}
