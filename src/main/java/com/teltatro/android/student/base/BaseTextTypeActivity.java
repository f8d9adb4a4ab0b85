/*
 * Shows a titled screen whose body is a web page from getWebViewUrl, with a top progress bar; an
 * empty URL leaves the page unloaded.
 */
package com.teltatro.android.student.base;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ProgressBar;

import com.teltatro.android.student.R;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.Date;

public abstract class BaseTextTypeActivity extends BaseActivity {
    protected abstract String getWebViewUrl();

    @StringRes
    protected abstract int getTitleResID();

    private PcxWebView pcxWebView;
    private ProgressBar pbTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_rank_role, getTitleResID());
    }

    @Override
    protected void initView() {
        String url = this.getWebViewUrl();
        if (!Util.stringIsEmpty(url)) {
            this.pbTop = (ProgressBar) this.findViewById(R.id.pbTop);
            this.pcxWebView = new PcxWebView(mActivity);
            this.pcxWebView.setProgressBar(pbTop);
            this.pcxWebView.setEmptyMessage("内容暂时无法访问!");
            this.pcxWebView.setEmptyViewClickHandler(new CommonClickHandler() {
                @Override
                public void onClick(View v) {
                    pcxWebView.showEmptyChildrenView();
                }
            });
            // Appends the current time as frt so each open fetches a fresh page. For example,
            // "a/b" becomes "a/b?frt=123" and "a/b?x=1" becomes "a/b?x=1&frt=123". A "?" only at
            // position 0 is not counted as a query start.
            String incrementUrl = "frt=" + new Date().getTime();
            if (url.indexOf("?") > 0) {
                url = url + "&" + incrementUrl;
            } else {
                url = url + "?" + incrementUrl;
            }
            // Cache and history are cleared before loading, so neither an earlier copy nor back
            // navigation survives.
            this.pcxWebView.getWebView().clearCache(true);
            this.pcxWebView.getWebView().clearHistory();
            this.pcxWebView.loadUrl(url);
        }
    }
}
