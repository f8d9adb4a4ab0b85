/*
 * Shows a single-choice list of EducationItem names, each with a check image, where the checked
 * row is chosen by matching the item id rather than by position. Rows are inflated once, their
 * views cached in a ViewHolder tag, and rebound per position.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.model.entity.extend.EducationItem;
import com.teltatro.android.student.widget.checkimage.CheckImage;

import java.util.ArrayList;

/**
 * 支持元素ListView单选
 */
public class SelectingEducationAdapter<T extends EducationItem> extends PcxBaseAdapter {

    /**
     * 当前选中元素的id
     */
    public Integer currentEducationItemId = -1000;

    public SelectingEducationAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_selecting_education_item, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.ivChecked = (CheckImage) convertView.findViewById(R.id.ivCheckImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        T item = (T) mList.get(position);
        viewHolder.tvName.setText(item.name);
        // When this row's id matches currentEducationItemId, currentPosition moves to this
        // position, so the check follows the id. Rows bound earlier in the same pass keep the
        // check state computed from the previous currentPosition.
        if (currentEducationItemId == item.id) {
            currentPosition = position;
        }
        // Set on every bind so a recycled row never keeps a check that belongs to another
        // position.
        viewHolder.ivChecked.setCheckImage(currentPosition == position, position);
        return convertView;
    }

    static class ViewHolder {
        public TextView tvName;
        public CheckImage ivChecked;
    }
}
