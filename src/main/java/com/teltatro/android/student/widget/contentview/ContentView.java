/*
 * Wraps content in a FrameLayout that can overlay an inflated empty-state view. The empty view is
 * added as a child on the first showEmptyView or hideEmptyView call and is afterwards only toggled
 * between VISIBLE and GONE, never removed. The container itself is switched between VISIBLE and
 * INVISIBLE by show and hide. A click on the empty view's click area goes to the
 * ContentViewEmptyHandler set through setEmptyHandler, if any.
 */
package com.teltatro.android.student.widget.contentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ContentViewEmptyHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;

public class ContentView
        extends FrameLayout {
    private Context mContext = null;
    private String mEmptyMessage = "";
    private ContentViewEmptyHandler mContentViewEmptyHandler = null;

    private View mEmptyView;
    private View mEmptyClickView;
    private TextView mTvEmptyTextView;

    public ContentView(Context context) {
        super(context);
        initView(context);
    }

    public ContentView(Context context,
                       AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        mEmptyView = View.inflate(context, R.layout.content_empty_view, null);

        mEmptyClickView = mEmptyView.findViewById(R.id.llEmptyClickView);
        mTvEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tvEmptyTextView);

        // The click is wrapped in OnSingleClickListener with 100 and does nothing while no handler
        // has been set.
        mEmptyClickView.setOnClickListener(new OnSingleClickListener(100) {

            @Override
            public void onSingleClick(View v) {
                if (mContentViewEmptyHandler != null) {
                    mContentViewEmptyHandler.onClick();
                }
            }
        });

        //拦截顶层的点击，防止tab被按下去
        this.setClickable(true);
    }

    /**
     * Only stores the text; the TextView is written only inside showEmptyView(String) when a
     * non-empty message is passed.
     */
    public void setEmptyMessage(String emptyMessage) {
        this.mEmptyMessage = emptyMessage;
    }

    public void setEmptyHandler(
            ContentViewEmptyHandler contentViewEmptyHandler) {
        this.mContentViewEmptyHandler = contentViewEmptyHandler;
    }

    /**
     * Hides the whole container, but only while the empty view is showing.
     */
    public void refreshAllHide() {
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            hide();
        }
    }

    public void showEmptyView() {
        showEmptyView("");
    }

    public void showEmptyView(String message) {
        if (mEmptyView.getParent() == null) {
            this.addView(mEmptyView);
        }

        // An empty message keeps whatever text was set before.
        if (!Util.stringIsEmpty(message)) {
            setEmptyMessage(message);
            mTvEmptyTextView.setText(mEmptyMessage);
        }
        if (mEmptyView.getVisibility() != View.VISIBLE) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        // Raises it above the other children so it covers the content.
        mEmptyView.bringToFront();

        show();
    }

    public void hideEmptyView() {
        if (mEmptyView.getParent() == null) {
            this.addView(mEmptyView);
        }
        if (mEmptyView.getVisibility() != View.GONE) {
            mEmptyView.setVisibility(View.GONE);
        }

        // The container stays visible, so the content underneath shows once the empty view is
        // gone.
        show();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the container's layout space.
        this.setVisibility(View.INVISIBLE);
    }
}
