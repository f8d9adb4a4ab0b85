/*
 * Binds each item of a list of TipsParam-derived entries to a slide-menu row, showing its title
 * and colouring the row whose id matches the current selection differently from the rest. A tap on
 * the title is sent to the change handler and a tap on the close icon to the close handler, each
 * with the row's item and position. setCurrentTipsParam only swaps the selection marker and does
 * not redraw rows by itself.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.TipsSlideMenuHandler;
import com.teltatro.android.student.model.entity.extend.TipsParam;

import java.util.ArrayList;

/**
 * 侧滑知识点adapter
 *
 */
public class TipsSlideMenuAdapter<T extends TipsParam> extends PcxBaseAdapter {

    /**
     * Either handler may be null, and a click on the matching view then does nothing.
     */
    private TipsSlideMenuHandler closeHandler = null;
    private TipsSlideMenuHandler changeHandler = null;


    /**
     * Compared by id with each row. While it is null, getView leaves the text colour untouched, so
     * a recycled row keeps whatever colour it last had.
     */
    private TipsParam currentTipsParam = null;

    public TipsSlideMenuAdapter(Context context, ArrayList<T> mList, TipsParam tipsParam, TipsSlideMenuHandler changeHandler, TipsSlideMenuHandler closeHandler) {
        super(context, mList);
        setCurrentTipsParam(tipsParam);
        this.closeHandler = closeHandler;
        this.changeHandler = changeHandler;
    }

    public void setCurrentTipsParam(TipsParam tipsParam) {
        this.currentTipsParam = tipsParam;
    }

    static class ViewHolder {
        public ImageView ivChange;
        public ImageView ivClose;
        public TextView tvTitle;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View-holder pattern: child lookups run only when a new row is inflated, and recycled
        // rows reuse the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated without a parent, so the layout_ attributes on the item's root element get
            // no parent to apply against.
            convertView = mInflater.inflate(
                    R.layout.tips_slide_menu_item,
                    null);
            holder.ivChange = (ImageView) convertView.findViewById(R.id.ivChange);
            holder.ivClose = (ImageView) convertView.findViewById(R.id.ivClose);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final T item = (T) mList.get(position);
        holder.tvTitle.setText(item.title);
        if (currentTipsParam != null) {
            // The current selection's id must be non-null, because equals is called on it for
            // every row.
            if (currentTipsParam.id.equals(item.id)) {
                holder.tvTitle.setTextColor(Util.getColor(mContext, R.color.main_green));
            } else {
                holder.tvTitle.setTextColor(Util.getColor(mContext, R.color.first_color));
            }
        }
        // Listeners are set again on every bind, so the captured item and position always match
        // the data now shown in a recycled row.
        holder.tvTitle.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (changeHandler != null) {
                    changeHandler.onClick(item, position);
                }
            }
        });
        holder.ivClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (closeHandler != null) {
                    closeHandler.onClick(item, position);
                }
            }
        });
        return convertView;
    }
}
