// Stand-in for com.jingchen.pulltorefresh.pullableview.Pullable of the jingchen pull-to-refresh
// library, which no package registry serves: a small in-tree version with what this app uses.
package com.jingchen.pulltorefresh.pullableview;

/**
 * A view that PullToRefreshLayout can pull down.
 */
public interface Pullable {
    /**
     * True when the content is at its top, so a downward drag pulls the refresh header.
     */
    boolean canPullDown();
}
