/*
 * Binds ranked efficiency evaluation entries to list rows and reuses inflated rows through a
 * ViewHolder kept in each row's tag. Each row shows the user's name and the study efficiency
 * passed through NumberUtil.roundToZeroScale. The rank comes from the list position: the first
 * three rows show an image, and later rows show a number. The separator line is hidden only on the
 * last row. Items are read from the base adapter's mList, so that list must be in rank order.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.model.entity.EfficiencyEvaluationWrapper;
import com.teltatro.android.student.widget.circleimage.CircleImageView;

import java.util.ArrayList;

/**
 * 效能测评 - 排名 - 列表的适配器
 * 
 * @param <T>
 *            效能测评 - 排名 - 一项数据的包装
 */
public class EfficiencyEvaluationsAdapter<T extends EfficiencyEvaluationWrapper> extends PcxBaseAdapter {

    public EfficiencyEvaluationsAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its child views are looked up once into a holder. A recycled
        // row gets its holder back from the tag, which saves repeating the findViewById calls on
        // every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_efficiency_evaluations_item, null);
            holder.ivPaiMing = (ImageView) convertView.findViewById(R.id.ivPaiMing);
            holder.tvPaiMing = (TextView) convertView.findViewById(R.id.tvPaiMing);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.tvStudyEffice = (TextView) convertView.findViewById(R.id.tvStudyEffice);
            holder.layoutLine = convertView.findViewById(R.id.layoutLine);
            holder.ivHeader = (CircleImageView) convertView.findViewById(R.id.ivHeader);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = (T) mList.get(position);
        holder.tvUserName.setText(item.fullName);
        holder.tvStudyEffice.setText(NumberUtil.roundToZeroScale(item.studyEffice));
        // The rank is derived from the position and not from the item. Positions 0 to 2 select the
        // three medal drawables. A later position, such as 4, shows the text "5". Both
        // visibilities are set in each branch because a recycled row may still carry the other
        // mode.
        if (position <= 2) {
            holder.tvPaiMing.setVisibility(View.GONE);
            holder.ivPaiMing.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    holder.ivPaiMing.setImageResource(R.drawable.icon_efficiency_1);
                    break;
                case 1:
                    holder.ivPaiMing.setImageResource(R.drawable.icon_efficiency_2);
                    break;
                case 2:
                    holder.ivPaiMing.setImageResource(R.drawable.icon_efficiency_3);
                    break;
            }
        } else {
            holder.tvPaiMing.setVisibility(View.VISIBLE);
            holder.ivPaiMing.setVisibility(View.GONE);
            holder.tvPaiMing.setText(NumberUtil.intToString(position + 1));
        }
        // Only the final row hides its separator. For example, with 10 items, position 9 gives 9 +
        // 1 == 10.
        if (position + 1 == getCount()) {
            holder.layoutLine.setVisibility(View.GONE);
        } else {
            holder.layoutLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the child views found when a row is inflated, so that a recycled row can be rebound
     * without new lookups.
     */
    static class ViewHolder {
        public TextView tvPaiMing;
        public TextView tvUserName;
        public TextView tvStudyEffice;
        public View layoutLine;
        public ImageView ivPaiMing;
        public CircleImageView ivHeader;
    }
}
