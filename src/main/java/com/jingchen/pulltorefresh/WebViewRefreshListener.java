/*
 * Adapts the pull-to-refresh layout's refresh and load-more callbacks to a
 * WebViewRefreshFinishListener, passing code 1 for refresh and 2 for load more, each forwarded
 * through a Handler message on the calling thread's looper.
 */
package com.jingchen.pulltorefresh;

import android.os.Handler;
import android.os.Message;

import com.teltatro.android.student.handler.WebViewRefreshFinishListener;

public class WebViewRefreshListener implements PullToRefreshLayout.OnRefreshListener {

    WebViewRefreshFinishListener mWebViewRefreshFinishListener=null;
    public WebViewRefreshListener(WebViewRefreshFinishListener listener){
        mWebViewRefreshFinishListener=listener;
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A delay of 0 still defers this call until the looper next handles its queue,
                // after onRefresh has returned; a null listener would throw here.
                mWebViewRefreshFinishListener.onRefresh(1);
            }
        }.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mWebViewRefreshFinishListener.onLoadMore(2);
            }
        }.sendEmptyMessageDelayed(0, 0);
    }
}
