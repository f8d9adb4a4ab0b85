package com.teltatro.android.student.widget.uniquescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * UniqueScrollView that keeps the selected tab in the middle, as far as the strip can scroll.
 */
public class UniqueCenterScrollView extends UniqueScrollView {

    public UniqueCenterScrollView(Context context) {
        super(context);
    }

    public UniqueCenterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int scrollXFor(View itemView) {
        return (itemView.getLeft() + itemView.getRight() - getWidth()) / 2;
    }
}
