package com.teltatro.android.student.handler;

/**
 * 刷新完成
 */
@SuppressWarnings("unused")
public interface WebViewRefreshFinishListener {
    /**
     * 下拉刷新
     */
    void onRefresh(final int pId);

    /**
     * 上拉加载
     */
    void onLoadMore(final int pId);
}
