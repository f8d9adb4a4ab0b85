package com.teltatro.android.student.widget.uniquescrollview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.student.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;

import java.util.ArrayList;

/**
 * Horizontal strip of tabs with one selected item. Each tab is a LinearLayout kept in
 * item.itemView, holding the name (and the count when shown) over an underline that marks the
 * selection.
 */
public class UniqueScrollView extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFF26A59A;
    private static final int COLOR_NORMAL = 0xFF666666;

    private LinearLayout linearItems;
    private ArrayList<UniqueScrollViewItem> mItems = new ArrayList<UniqueScrollViewItem>();
    private boolean isItemsEnabled = true;
    private boolean isShowNumber = false;

    public UniqueScrollView(Context context) {
        super(context);
        initView(context);
    }

    public UniqueScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setHorizontalScrollBarEnabled(false);
        linearItems = new LinearLayout(context);
        linearItems.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearItems, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }

    /**
     * While disabled, taps on the tabs are ignored.
     */
    public void setItemsEnabled(boolean enabled) {
        isItemsEnabled = enabled;
    }

    /**
     * Read by setItems: shows otherStr after each name.
     */
    public void setIsShowNumber(boolean isShowNumber) {
        this.isShowNumber = isShowNumber;
    }

    /**
     * Rebuilds the strip from items; none is selected until setCurrent.
     */
    public void setItems(ArrayList<UniqueScrollViewItem> items,
            final UniqueScrollViewItemClickHandler handler) {
        linearItems.removeAllViews();
        mItems = items;
        for (final UniqueScrollViewItem item : mItems) {
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            itemView.setPadding(dp(15), 0, dp(15), 0);

            TextView tvName = new TextView(getContext());
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvName.setGravity(Gravity.CENTER);
            tvName.setText(isShowNumber ? item.name + "(" + item.otherStr + ")" : item.name);
            itemView.addView(tvName, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 0, 1.0f));

            View underline = new View(getContext());
            underline.setBackgroundColor(COLOR_SELECTED);
            itemView.addView(underline, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, dp(2)));

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isItemsEnabled && handler != null) {
                        handler.onClick(item);
                    }
                }
            });
            item.itemView = itemView;
            item.isSelected = false;
            showSelected(item);
            linearItems.addView(itemView, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void showSelected(UniqueScrollViewItem item) {
        ((TextView) item.itemView.getChildAt(0)).setTextColor(
                item.isSelected ? COLOR_SELECTED : COLOR_NORMAL);
        item.itemView.getChildAt(1).setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Selects the shown item with the same id, so an item kept from an earlier list still
     * matches, and scrolls it into view.
     */
    public void setCurrent(UniqueScrollViewItem current) {
        UniqueScrollViewItem selected = null;
        for (UniqueScrollViewItem item : mItems) {
            item.isSelected = item.id == current.id;
            if (item.isSelected) {
                selected = item;
            }
            showSelected(item);
        }
        if (selected != null) {
            final View itemView = selected.itemView;
            // After setItems the tabs have no position until the next layout.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(scrollXFor(itemView), 0);
                }
            });
        }
    }

    /**
     * Selects the item with this id and returns it, or returns null when no item has it.
     */
    public UniqueScrollViewItem setCurrentByItemId(int id) {
        for (UniqueScrollViewItem item : mItems) {
            if (item.id == id) {
                setCurrent(item);
                return item;
            }
        }
        return null;
    }

    /**
     * The scroll that brings the whole tab into view with the least movement.
     */
    protected int scrollXFor(View itemView) {
        int x = getScrollX();
        if (itemView.getLeft() < x) {
            x = itemView.getLeft();
        } else if (itemView.getRight() > x + getWidth()) {
            x = itemView.getRight() - getWidth();
        }
        return x;
    }
}
