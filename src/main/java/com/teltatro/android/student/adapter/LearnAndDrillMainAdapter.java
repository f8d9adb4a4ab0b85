/*
 * Lists knowledge items as "unit itemName" rows and marks the row whose itemId equals the current
 * knowledge id. That row is coloured main_green and its arrow is hidden. Every other row uses
 * second_color and shows its arrow.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;

import java.util.ArrayList;

/**
 * 目标诊断面的数据列表的适配器
 */
public class LearnAndDrillMainAdapter<T extends KnowledgeGradesWrapper> extends PcxBaseAdapter {
    /**
     * Starts as "" so that the equals call in getView always has a non-null receiver.
     */
    private String currentKnowledgeId = "";

    public LearnAndDrillMainAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    /**
     * A null id is stored as "", so getView never calls equals on null. The new id takes effect
     * when the rows are next bound.
     */
    public void setCurrentKnowledgeId(String currentKnowledgeId) {
        this.currentKnowledgeId = currentKnowledgeId;
        if (this.currentKnowledgeId == null) {
            this.currentKnowledgeId = "";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_learn_and_drill_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            holder.tableRowJiantou = convertView.findViewById(R.id.table_row_jiantou);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = (T) mList.get(position);
        // Calling equals on the current id means a null item.itemId simply counts as no match.
        // Both the colour and the arrow visibility are set in each branch so that recycled rows do
        // not keep an earlier highlight.
        if (currentKnowledgeId.equals(item.itemId)) {
            holder.name.setTextColor(Util.getColor(mContext, R.color.main_green));
            holder.tableRowJiantou.setVisibility(View.GONE);
        } else {
            holder.name.setTextColor(Util.getColor(mContext, R.color.second_color));
            holder.tableRowJiantou.setVisibility(View.VISIBLE);
        }
        holder.name.setText(item.unit + " " + item.itemName);
        return convertView;
    }

    static class ViewHolder {
        public TextView name;
        public View tableRowJiantou;
    }
}
