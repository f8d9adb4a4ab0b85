// Stand-in for com.jingchen.pulltorefresh.pullableview.PullableScrollView of the jingchen
// pull-to-refresh library, which no package registry serves: a small in-tree version with what
// this app uses.
package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that can be pulled down while scrolled to its top.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }
}
