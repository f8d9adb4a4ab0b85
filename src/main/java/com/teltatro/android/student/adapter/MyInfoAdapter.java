/*
 * Shows a sectioned menu in which each MyInfoMenu is either a group header or an item, each kind
 * with its own layout. getView inflates the layout for the item's kind and replaces a recycled
 * view of the other kind. isEnabled leaves only clickable non-group items selectable. The
 * separator line is hidden on the last group and on the last item.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.model.entity.extend.MyInfoMenu;

import java.util.ArrayList;

public class MyInfoAdapter extends PcxBaseAdapter {

    public MyInfoAdapter(Context context, ArrayList<MyInfoMenu> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyInfoMenu item = (MyInfoMenu) mList.get(position);

        final ViewHolder holder;
        // The cast of the recycled tag works because every view returned here gets a ViewHolder
        // tag. The isGroup flag in the holder records which layout the view was inflated from.
        if (convertView == null
                || ((ViewHolder) convertView.getTag()).isGroup != item.isGroup) {
            holder = new ViewHolder();
            holder.isGroup = item.isGroup;
            // The layout is picked from the item's kind; a recycled view of the other kind is replaced.
            if (item.isGroup) {
                convertView = mInflater.inflate(
                        R.layout.activity_myinfo_menu_section, null);
            } else {
                convertView = mInflater.inflate(
                        R.layout.activity_myinfo_menu_item, null);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both layouts need a lineEnd view, because its visibility is set for every row. The
        // lookup is repeated on each bind and is not cached in the holder.
        View lineEnd = convertView.findViewById(R.id.lineEnd);
        if (item.isLastGroup || item.isLastItem) {
            lineEnd.setVisibility(View.GONE);
        } else {
            lineEnd.setVisibility(View.VISIBLE);
        }

        // Only non-group rows get their name text and arrow set here. A group row keeps whatever
        // its section layout already shows.
        holder.name = (TextView) convertView.findViewById(R.id.myinfo_name);

        if (!item.isGroup) {
            holder.fangxiang = (ImageView) convertView
                    .findViewById(R.id.table_row_jiantou);
            // The arrow shows only on clickable items, which matches the rows that isEnabled lets
            // the list select.
            if (item.isClick) {
                holder.fangxiang.setVisibility(View.VISIBLE);
            } else {
                holder.fangxiang.setVisibility(View.GONE);
            }
            holder.name.setText(item.name);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        MyInfoMenu item = (MyInfoMenu) mList.get(position);
        return !item.isGroup && item.isClick;
    }

    static class ViewHolder {
        public TextView name;
        public ImageView fangxiang;
        /**
         * Records which layout the row was inflated from, so the reuse check in getView can
         * compare it with the next item's kind.
         */
        public boolean isGroup;
    }

}
