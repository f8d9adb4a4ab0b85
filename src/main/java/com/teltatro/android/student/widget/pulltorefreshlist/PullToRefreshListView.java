/*
 * Builds the ListView used inside the pull-to-refresh base widget and adds a hidden LoadingLayout
 * as a list header, footer or both, depending on getMode. While refreshing, setRefreshingInternal
 * hides the base widget's own header or footer layout and shows the matching copy inside the list,
 * so the indicator scrolls with the rows. resetHeader reverses this and then runs the base reset.
 * The label setters keep both copies in step with the base labels. InternalListView sends
 * empty-view calls back to this widget and makes the list's context-menu info readable from
 * outside.
 */
package com.teltatro.android.student.widget.pulltorefreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.widget.pulltorefreshlist.internal.EmptyViewMethodAccessor;
import com.teltatro.android.student.widget.pulltorefreshlist.internal.LoadingLayout;

public class PullToRefreshListView extends
        PullToRefreshAdapterViewBase<ListView> {

    /**
     * Copies of the loading indicator that live inside the list as footer and header rows; each
     * stays null unless createRefreshableView built it for the current mode.
     */
    private LoadingLayout footerLoadingView;
    private LoadingLayout headerLoadingView;

    /**
     * Reports the direction being refreshed; it is the same value as getCurrentMode, which the
     * switches below read as 2 for footer and anything else as header.
     */
    public int getRefreshType() {
        return this.getCurrentMode();
    }

    public PullToRefreshListView(Context context) {
        super(context);
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The cast holds because createRefreshableView, which is final, always builds an
        // InternalListView; that subclass is what makes ListView's protected context-menu info
        // reachable here.
        return ((InternalListView) getRefreshableView()).getContextMenuInfo();
    }

    @Override
    public void setReleaseLabel(String releaseLabel) {
        super.setReleaseLabel(releaseLabel);
        // Only the copies that the mode created are updated; a field the mode did not create stays
        // null and is skipped.
        if (headerLoadingView != null) {
            headerLoadingView.setReleaseLabel(releaseLabel);
        }
        if (footerLoadingView != null) {
            footerLoadingView.setReleaseLabel(releaseLabel);
        }
    }

    @Override
    public void setPullLabel(String pullLabel) {
        super.setPullLabel(pullLabel);
        if (headerLoadingView != null) {
            headerLoadingView.setPullLabel(pullLabel);
        }
        if (footerLoadingView != null) {
            footerLoadingView.setPullLabel(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel) {
        super.setRefreshingLabel(refreshingLabel);
        if (headerLoadingView != null) {
            headerLoadingView.setRefreshingLabel(refreshingLabel);
        }
        if (footerLoadingView != null) {
            footerLoadingView.setRefreshingLabel(refreshingLabel);
        }
    }

    @Override
    protected final ListView createRefreshableView(Context context,
            AttributeSet attrs) {
        ListView lv = new InternalListView(context, attrs);

        // 1 = header (pull down), 2 = footer (pull up), 3 = both
        int mode = getMode();

        // The pull and refreshing texts are shared by both copies; only the release text differs
        // between header and footer.
        String pullLabel = StringUtil.getString(context,
                R.string.pull_to_refresh_pull_down_label);
        String refreshingLabel = StringUtil.getString(context,
                R.string.pull_to_refresh_refreshing_label);
        String releaseLabel;

        if (mode == 1 || mode == 3) {
            releaseLabel = StringUtil.getString(context,
                    R.string.pull_to_refresh_release_label);
            // Wrapping the layout in a frame and setting it GONE leaves a row of no height until a
            // refresh makes it visible.
            FrameLayout frame = new FrameLayout(context);
            headerLoadingView = new LoadingLayout(context, 1,
                    releaseLabel, pullLabel, refreshingLabel);
            frame.addView(headerLoadingView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            headerLoadingView.setVisibility(View.GONE);

            lv.addHeaderView(frame);
        }

        if (mode == 2 || mode == 3) {
            releaseLabel = StringUtil.getString(context,
                    R.string.pull_to_refresh_release_footer_label);
            FrameLayout frame = new FrameLayout(context);
            footerLoadingView = new LoadingLayout(context,
                    2, releaseLabel, pullLabel,
                    refreshingLabel);
            frame.addView(footerLoadingView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            footerLoadingView.setVisibility(View.GONE);

            lv.addFooterView(frame);
        }


        // Gives the inner list the standard android.R.id.list id, so lookups by that id find it.
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected void setRefreshingInternal(boolean doScroll) {
        // The base step is always run with false; any scrolling for this refresh is done below,
        // after the in-list copy is shown.
        super.setRefreshingInternal(false);
        final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        final int selection, scrollToY;

        // Mode 2 targets the footer: it selects the last row and shifts the scroll down by one
        // header height. Any other value targets the header and row 0. With getScrollY at -120 and
        // a header height of 100, the header case gives -20 and the footer case gives -220.
        switch (getCurrentMode()) {
            case 2:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLoadingView;
                selection = refreshableView.getCount() - 1;
                scrollToY = getScrollY() - getHeaderHeight();
                break;
            case 1:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLoadingView;
                selection = 0;
                scrollToY = getScrollY() + getHeaderHeight();
                break;
        }

        if (doScroll) {
            setHeaderScroll(scrollToY);
        }

        // Swapping visibility hands the indicator from the widget's own header or footer to the
        // row inside the list; smoothScrollTo(0) then eases the widget back to offset 0 with the
        // chosen row selected.
        originalLoadingLayout.setVisibility(View.INVISIBLE);
        listViewLoadingLayout.setVisibility(View.VISIBLE);
        listViewLoadingLayout.refreshing();

        if (doScroll) {
            refreshableView.setSelection(selection);
            smoothScrollTo(0);
        }
    }

    @Override
    protected void resetHeader() {
        // The footer case scrolls to plus one header height and the header case to minus it, so a
        // height of 100 gives 100 or -100. The jump only happens when the list is already at the
        // matching end.
        int scrollToHeight = getHeaderHeight();
        final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        final boolean doScroll;
        switch (getCurrentMode()) {
            case 2:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLoadingView;
                doScroll = isReadyForPullUp();
                break;
            case 1:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLoadingView;
                scrollToHeight *= -1;
                doScroll = isReadyForPullDown();
                break;
        }

        // The widget's own layout is shown again before the list copy is hidden, and the base
        // reset runs last so it starts from this restored state.
        originalLoadingLayout.setVisibility(View.VISIBLE);
        if (doScroll) {
            setHeaderScroll(scrollToHeight);
        }
        listViewLoadingLayout.setVisibility(View.GONE);
        super.resetHeader();
    }

    /**
     * Inner list that leaves empty-view handling to the outer widget: setEmptyView on the list is
     * forwarded to PullToRefreshListView, while setEmptyViewInternal is the route that reaches
     * ListView's own method.
     */
    class InternalListView extends ListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            // Re-declared as public so the outer widget can read info that ListView only exposes
            // to subclasses.
            return super.getContextMenuInfo();
        }
    }
}
