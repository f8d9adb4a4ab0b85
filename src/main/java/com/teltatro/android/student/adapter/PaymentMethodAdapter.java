/*
 * Renders PaymentMethod rows (logo, title, description and a check mark) from mList, recycling
 * views through a tagged ViewHolder. Which row is checked comes from the inherited
 * currentPosition, which this adapter only reads.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.model.entity.extend.PaymentMethod;
import com.teltatro.android.student.widget.checkimage.CheckImage;

import java.util.ArrayList;

/**
 * 支付方式, single choice: the row at currentPosition shows the check.
 */
public class PaymentMethodAdapter<T extends PaymentMethod> extends PcxBaseAdapter {

    public PaymentMethodAdapter(Context context, ArrayList<T> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_course_pay_method_item, null);
            viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            viewHolder.ivChecked = (CheckImage) convertView.findViewById(R.id.ivCheckImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Unchecked cast to T; the constructor's ArrayList<T> parameter is what keeps the elements
        // of type T.
        T item = (T) mList.get(position);
        // item.logo is used as a drawable resource id.
        viewHolder.ivLogo.setImageResource(item.logo);
        viewHolder.tvTitle.setText(item.title);
        viewHolder.tvDescription.setText(item.description);
        // setCheckImage runs on every bind, so a recycled row never keeps an old check. Example:
        // currentPosition 2 checks row 2 and clears rows 0, 1 and 3; the default -1 checks none.
        viewHolder.ivChecked.setCheckImage(currentPosition == position, position);
        return convertView;
    }

    static class ViewHolder {
        public ImageView ivLogo;
        public TextView tvTitle;
        public TextView tvDescription;
        public CheckImage ivChecked;
    }
}
