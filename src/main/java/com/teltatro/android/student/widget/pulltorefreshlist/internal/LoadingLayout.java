/*
 * Builds a fixed-size loading row in code and switches it among three states. reset and
 * pullToRefresh show the pull label, releaseToRefresh shows the release label, and refreshing
 * shows the refreshing label plus the progress bar. The three labels are stored strings that are
 * read only when a state method runs. The constructor ends in reset, so a new row starts in the
 * pull state.
 */
package com.teltatro.android.student.widget.pulltorefreshlist.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading row built in code: a small progress bar and a label. Mode 1 is a header, whose content
 * sits at the bottom so a partial pull shows it first; mode 2 is a footer, with content at the top.
 */
public class LoadingLayout extends FrameLayout {

    private final TextView labelText;
    private final ProgressBar progressBar;

    private String pullLabel;
    private String refreshingLabel;
    private String releaseLabel;

    public LoadingLayout(Context context, int mode, String releaseLabel,
            String pullLabel, String refreshingLabel) {
        super(context);
        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;

        // One 10 dp value pads the row above and below and pads the label on both sides.
        int padding = dp(10);
        setMinimumHeight(dp(50));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleSmall);
        // Hidden until refreshing, and GONE rather than INVISIBLE so the label takes its space.
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar);

        labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelText.setTextColor(Color.GRAY);
        labelText.setPadding(padding, 0, padding, 0);
        content.addView(labelText);

        // Any mode other than 2 pins the content to the bottom, not just mode 1.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
                | (mode == 2 ? Gravity.TOP : Gravity.BOTTOM)));
        reset();
    }

    /**
     * Converts dp to pixels and truncates the result, e.g. 10 dp at a display density of 1.5 gives
     * 15 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }

    public void reset() {
        labelText.setText(pullLabel);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Leaves the progress bar as it is, so after refreshing only reset hides it again.
     */
    public void pullToRefresh() {
        labelText.setText(pullLabel);
    }

    public void releaseToRefresh() {
        labelText.setText(releaseLabel);
    }

    public void refreshing() {
        labelText.setText(refreshingLabel);
        progressBar.setVisibility(View.VISIBLE);
    }

    // The setters keep the text for the next state change.
    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
