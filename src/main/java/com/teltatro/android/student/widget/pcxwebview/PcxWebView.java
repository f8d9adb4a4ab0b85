/*
 * Wraps a WebView with an optional empty/error panel and an optional top progress bar, both found
 * in the layout of a BaseActivity or BaseFragment. A constructor finds the views, optionally
 * inside a given parent container, and settingWebView sets up JavaScript, DOM storage and scroll
 * bars. It also installs a client that keeps same-host links in the WebView and hands others to an
 * external app. A load error loads a local empty page and shows the panel. Tapping the panel hides
 * its text and button, then calls the registered handler, or the owner's refreshAll when none is
 * set.
 */
package com.teltatro.android.student.widget.pcxwebview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BasePager;
import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.base.fragment.BaseFragment;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.common.WebViewUtil;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;

public class PcxWebView extends BasePager {
    /**
     * When null, a tap on the empty panel falls back to refreshAll on the owning activity or
     * fragment.
     */
    private CommonClickHandler emptyViewClickHandler = null;
    private WebView mWebView = null;

    private View mEmptyView;
    private View mEmptyClickView;
    private TextView mTvEmptyTextView;
    private String mEmptyMessage = "";
    /**
     * Each constructor sets exactly one of mActivity and mFragment; initView and the panel click
     * check the activity first and use whichever is non-null.
     */
    private BaseActivity mActivity = null;
    private BaseFragment mFragment = null;

    private ProgressBar mPbTop = null;
    /**
     * Counts progress callbacks that reached 100; once it is above zero, the bar stays hidden on
     * every later load.
     */
    private int mPbTopComplateCount = 0;

    /**
     * 设置webview
     *
     * @param webView          webview对象
     * @param scrollBarEnabled 是否显示横向纵向滚动条
     */
    public void setWebView(WebView webView, boolean scrollBarEnabled) {
        mWebView = webView;
        // settingWebView below turns the horizontal bar off again, so the flag keeps its effect
        // only on the vertical bar.
        mWebView.setHorizontalScrollBarEnabled(scrollBarEnabled);
        mWebView.setVerticalScrollBarEnabled(scrollBarEnabled);
        // This installs new plain clients, replacing a ProgressBarWebChromeClient set earlier, so
        // call setProgressBar after setWebView.
        settingWebView();
    }

    /**
     * 设置空视图的点击事件
     *
     * @param emptyViewClickHandler 事件处理对象
     */
    public void setEmptyViewClickHandler(CommonClickHandler emptyViewClickHandler) {
        this.emptyViewClickHandler = emptyViewClickHandler;
    }

    public PcxWebView(BaseActivity activity) {
        mActivity = activity;
        initView();
    }

    public PcxWebView(BaseActivity activity, @IdRes int parentId) {
        mActivity = activity;
        initView(parentId);
    }

    public PcxWebView(BaseFragment fragment) {
        mFragment = fragment;
        initView();
    }

    public PcxWebView(BaseFragment fragment, @IdRes int parentId) {
        mFragment = fragment;
        initView(parentId);
    }

    public WebView getWebView() {
        return mWebView;
    }

    private void initView(@IdRes int parentId) {
        if (mActivity != null) {
            // Searching inside the parent container first lets several of these layouts share one
            // screen, since a plain findViewById returns the first match in the whole hierarchy.
            mWebView = (WebView) mActivity.findViewById(parentId).findViewById(R.id.pxcWebViewMain);
            mEmptyView = mActivity.findViewById(parentId).findViewById(R.id.pxcWebViewEmpty);
        } else if (mFragment != null) {
            // Looks inside the fragment's root view mView, so that view must already be inflated.
            mWebView = (WebView) mFragment.mView.findViewById(parentId).findViewById(R.id.pxcWebViewMain);
            mEmptyView = mFragment.mView.findViewById(parentId).findViewById(R.id.pxcWebViewEmpty);
        }
        // If the web view id is not found, mWebView stays null and settingWebView configures
        // nothing.
        settingWebView();
    }

    private void initView() {
        if (mActivity != null) {
            mWebView = (WebView) mActivity.findViewById(R.id.pxcWebViewMain);
            mEmptyView = mActivity.findViewById(R.id.pxcWebViewEmpty);
        } else if (mFragment != null) {
            mWebView = (WebView) mFragment.mView.findViewById(R.id.pxcWebViewMain);
            mEmptyView = mFragment.mView.findViewById(R.id.pxcWebViewEmpty);
        }
        settingWebView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dealJavascriptLeak() {
        if (mWebView == null)
            return;
        //Honeycomb:11
        //ICS:14
        //Jelly Bean:16
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            // Failures are passed to Util.doException instead of being thrown, so setup carries
            // on.
            try {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    private void settingWebView() {
        if (mWebView != null) {
            //设置空视图
            if (mEmptyView != null) {
                mEmptyClickView = mEmptyView.findViewById(R.id.llEmptyClickView);
                mTvEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tvEmptyTextView);
                // Wired only when the layout has an empty panel; the layout must then also contain
                // llEmptyClickView.
                mEmptyClickView.setOnClickListener(new OnSingleClickListener(100) {
                    @Override
                    public void onSingleClick(View v) {
                        if (mActivity != null) {
                            // Hides only the message and the click target; the panel container
                            // stays visible until hideEmptyView is called.
                            hideEmptyChildrenView();
                            if (emptyViewClickHandler != null) {
                                emptyViewClickHandler.onClick(v);
                            } else {
                                mActivity.refreshAll();
                            }
                        } else if (mFragment != null) {
                            hideEmptyChildrenView();
                            if (emptyViewClickHandler != null) {
                                emptyViewClickHandler.onClick(v);
                            } else {
                                mFragment.refreshAll();
                            }
                        }
                    }
                });
            }

            // A plain client with no progress handling; setProgressBar swaps in
            // ProgressBarWebChromeClient.
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Only the open page's own site loads here, where the app's JavaScript bridge
                    // may be attached; a link to another site opens in the browser.
                    if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                        view.loadUrl(url);
                    } else {
                        try {
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception ex) {
                            Util.doException(ex);
                        }
                    }
                    // Returning true marks every navigation as handled here, including an external
                    // link that no app could open, whose exception is only logged.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    view.setVisibility(View.VISIBLE);  //加载完成后再显示webview界面
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    // Any reported error loads the local empty page and shows the panel; see
                    // showEmptyView.
                    showEmptyView();
                }
            });

            WebSettings webSettings = mWebView.getSettings();
            //启用javascript
            webSettings.setJavaScriptEnabled(true);
            //支持通过javascript新开窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //设置编码格式
            webSettings.setDefaultTextEncodingName("utf-8");
            //不启用内置缩放控件
            webSettings.setBuiltInZoomControls(false);
            //启用DomStorageEnabled 支持HTML5
            webSettings.setDomStorageEnabled(true);

            // Together with overview mode, the page is laid out at its own viewport width and then
            // zoomed out to fit the screen.
            webSettings.setUseWideViewPort(true);

            webSettings.setLoadWithOverviewMode(true);

            mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
            mWebView.setScrollbarFadingEnabled(false);     //滚动条不渐隐

            mWebView.setHorizontalFadingEdgeEnabled(false);
            mWebView.setVerticalFadingEdgeEnabled(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dealJavascriptLeak();
            }

            // Returning true consumes every long press, so the WebView's default long-press
            // handling never runs.
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    /**
     * 托管一个头部进度条
     *
     * @param pbTop 顶部进度条
     */
    public void setProgressBar(ProgressBar pbTop) {
        mPbTop = pbTop;
        if (mPbTop != null) {
            // Needs mWebView to be set already. Passing null keeps whatever chrome client is
            // installed, and mPbTop becomes null, so the bar is no longer updated.
            mWebView.setWebChromeClient(new ProgressBarWebChromeClient());
        }
    }

    /**
     * 加载文件资源
     *
     * @param url 文件url
     */
    public void loadFile(String url) {
        WebViewUtil.loadFile(mWebView, url);
    }

    /**
     * 设置是否可以接收点击
     *
     * @param clickable 可点击？
     */
    public void setClickable(boolean clickable) {
        if (mWebView != null) {
            mWebView.setClickable(clickable);
        }
    }

    public void setOnClickListener(@Nullable OnSingleClickListener l) {
        if (mWebView != null) {
            mWebView.setOnClickListener(l);
        }
    }

    public void setOnTouchListener(View.OnTouchListener l) {
        if (mWebView != null) {
            mWebView.setOnTouchListener(l);
        }
    }

    /**
     * 设置空视图消息
     *
     * @param emptyMessage 消息内容
     */
    public void setEmptyMessage(String emptyMessage) {
        mEmptyMessage = emptyMessage;
    }

    /**
     * 加载远程地址
     *
     * @param url url地址
     */
    public void loadUrl(String url) {
        WebViewUtil.loadUrl(mWebView, url);
    }

    /**
     * 添加一个js交互内容到webview中
     *
     * @param androidClass 绑定到web中 （js访问名称为app）的类对象
     * @param <T>          该类对象
     */
    public <T extends BaseWebViewJs> void addJavascriptInterface(T androidClass) {
        // Page scripts reach the object through the global name app; a second call replaces the
        // object bound under that name.
        mWebView.addJavascriptInterface(androidClass, "app");
    }

    /**
     * 隐藏空视图
     */
    public void hideEmptyView() {
        // Does nothing when the panel is already gone, so the children are only hidden along with
        // the container.
        if (mEmptyView != null && mEmptyView.getVisibility() != View.GONE) {
            mEmptyView.setVisibility(View.GONE);
            hideEmptyChildrenView();
        }
    }

    /**
     * 显示空视图
     */
    public void showEmptyView() {
        loadFile("page/empty.html");
        // The custom message is applied only when Util.stringIsEmpty does not report it empty;
        // otherwise the text view keeps its current text.
        if (!Util.stringIsEmpty(mEmptyMessage) && mTvEmptyTextView != null) {
            mTvEmptyTextView.setText(mEmptyMessage);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // The children are shown again explicitly because a panel tap hides them.
        showEmptyChildrenView();
    }

    public void hideEmptyChildrenView() {
        if (mTvEmptyTextView != null && mTvEmptyTextView.getVisibility() != View.GONE) {
            mTvEmptyTextView.setVisibility(View.GONE);
        }
        if (mEmptyClickView != null && mEmptyClickView.getVisibility() != View.GONE) {
            mEmptyClickView.setVisibility(View.GONE);
        }
    }

    public void showEmptyChildrenView() {
        if (mTvEmptyTextView != null && mTvEmptyTextView.getVisibility() != View.VISIBLE) {
            mTvEmptyTextView.setVisibility(View.VISIBLE);
        }
        if (mEmptyClickView != null && mEmptyClickView.getVisibility() != View.VISIBLE) {
            mEmptyClickView.setVisibility(View.VISIBLE);
        }
    }

    public class ProgressBarWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mPbTop != null) {
                // Values under 10 are drawn as 10 and return without calling super.
                if (newProgress < 10) {
                    mPbTop.setProgress(10);
                } else {
                    if (newProgress == 100) {
                        mPbTop.setVisibility(View.GONE);
                        mPbTopComplateCount++;
                    } else {
                        // Trace: the first load reports 5 (bar at 10), then 50 (bar shown at 50),
                        // then 100 (bar hidden, count 1). A later load reporting 30 keeps the bar
                        // hidden because the count is above zero.
                        if (mPbTop.getVisibility() == View.GONE && mPbTopComplateCount <= 0) {
                            mPbTop.setVisibility(View.VISIBLE);
                        }
                        if (mPbTopComplateCount > 0) {
                            mPbTop.setVisibility(View.GONE);
                        }
                        mPbTop.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            }
        }
    }
}
