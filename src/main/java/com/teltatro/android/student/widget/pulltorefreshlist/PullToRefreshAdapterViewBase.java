package com.teltatro.android.student.widget.pulltorefreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.teltatro.android.student.widget.pulltorefreshlist.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh for list views. The list sits in a FrameLayout so an empty view can be shown in
 * its place.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends
        PullToRefreshBase<T> {

    private FrameLayout refreshableViewHolder;
    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addRefreshableView(Context context, T refreshableView) {
        // Runs inside the base constructor, so the holder field must have no initialiser.
        refreshableViewHolder = new FrameLayout(context);
        refreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(refreshableViewHolder, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * Puts the empty view over the list, replacing any earlier one, and lets the list show or
     * hide it. A list that forwards setEmptyView here is reached through setEmptyViewInternal.
     */
    public void setEmptyView(View newEmptyView) {
        if (emptyView != null) {
            refreshableViewHolder.removeView(emptyView);
        }
        if (newEmptyView != null) {
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            refreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (refreshableView instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            refreshableView.setEmptyView(newEmptyView);
        }
        emptyView = newEmptyView;
    }

    /**
     * Ready when the list is empty, or the first row is at the top edge.
     */
    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (refreshableView.getFirstVisiblePosition() == 0) {
            View firstChild = refreshableView.getChildAt(0);
            return firstChild != null && firstChild.getTop() >= 0;
        }
        return false;
    }

    /**
     * Ready when the list is empty, or the last row ends at the bottom edge.
     */
    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastPosition = refreshableView.getCount() - 1;
        int lastVisiblePosition = refreshableView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastPosition) {
            View lastChild = refreshableView.getChildAt(lastVisiblePosition
                    - refreshableView.getFirstVisiblePosition());
            return lastChild != null
                    && lastChild.getBottom() <= refreshableView.getHeight();
        }
        return false;
    }
}
