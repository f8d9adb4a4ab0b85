/*
 * Binds each Institute in mList to a row showing its name and adress, recycling rows through a
 * ViewHolder kept in the view's tag.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.model.entity.Institute;

import java.util.ArrayList;

/**
 * Rows of the institutes the user has joined: name and address. mList must hold Institute
 * objects, given the cast in getView.
 */
public class MyInstituteAdapter extends PcxBaseAdapter {
    public MyInstituteAdapter(Context context, ArrayList<Institute> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is passed in; its holder caches both
        // TextViews so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_my_institute_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tvInstituteName);
            viewHolder.adress = (TextView) convertView.findViewById(R.id.tvInstituteAdress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cast throws ClassCastException for any element that is not an Institute; both texts
        // are set on every bind, so a recycled row shows no stale values.
        Institute item = (Institute) mList.get(position);
        viewHolder.name.setText(item.name);
        viewHolder.adress.setText(item.adress);
        return convertView;
    }

    static class ViewHolder {
        public TextView name;
        public TextView adress;
    }
}
