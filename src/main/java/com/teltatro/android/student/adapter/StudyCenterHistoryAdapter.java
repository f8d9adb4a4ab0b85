/*
 * Renders study-record rows that show a name, an optional subtitle and an icon, then one of two
 * panels chosen by the record's type. Type 2 rows show three knowledge-point counts; all other
 * rows show an overall and a today percentage, each as text and as a pair of bars whose layout
 * weights add up to 100. getView caches row views in a ViewHolder tag, fills name, subtitle and
 * picture, then hands off to showValue, which uses showKnowledgeItem or setWeight. Percentages
 * come from AssignmentBll.getScorePercent and are raised to zero when negative.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.bll.AssignmentBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.extend.StudyCenterHistory;

import java.util.ArrayList;

/**
 * 学习记录列表
 */
public class StudyCenterHistoryAdapter<T extends StudyCenterHistory> extends PcxBaseAdapter {

    /**
     * One instance per adapter, used only to compute the two percentages in showValue.
     */
    private AssignmentBll bll = new AssignmentBll();

    public StudyCenterHistoryAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_study_history_item, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
            viewHolder.linearKnowledge = convertView.findViewById(R.id.linearKnowledge);
            viewHolder.tvWeakPointNum = (TextView) convertView.findViewById(R.id.tvWeakPointNum);
            viewHolder.tvNoMasteredNum = (TextView) convertView.findViewById(R.id.tvNoMasteredNum);
            viewHolder.tvMasteredNum = (TextView) convertView.findViewById(R.id.tvMasteredNum);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);

            viewHolder.linearValue = convertView.findViewById(R.id.linearValue);
            viewHolder.tvTodayValue = (TextView) convertView.findViewById(R.id.tvTodayValue);
            viewHolder.tvLittleName = (TextView) convertView.findViewById(R.id.tvLittleName);

            viewHolder.viewYesData = convertView.findViewById(R.id.viewYesData);
            viewHolder.viewNoData = convertView.findViewById(R.id.viewNoData);
            viewHolder.viewTodayYesData = convertView.findViewById(R.id.viewTodayYesData);
            viewHolder.viewTodayNoData = convertView.findViewById(R.id.viewTodayNoData);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads through getItem rather than mList; the cast to T is unchecked.
        T item = (T) getItem(position);
        viewHolder.tvName.setText(item.name);

        // With no subtitle the name is centered alone; with one, the name is pinned to the bottom
        // and the subtitle to the top of their areas so the two lines sit together near the
        // middle. Both branches reset text, visibility and gravity because a recycled row may
        // carry the other state.
        if (Util.stringIsEmpty(item.littleName)) {
            viewHolder.tvLittleName.setText("");
            viewHolder.tvLittleName.setVisibility(View.GONE);
            viewHolder.tvName.setGravity(Gravity.CENTER);
            viewHolder.tvLittleName.setGravity(Gravity.CENTER);
        } else {
            viewHolder.tvLittleName.setText(item.littleName);
            viewHolder.tvLittleName.setVisibility(View.VISIBLE);
            viewHolder.tvName.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            viewHolder.tvLittleName.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        // item.pic is used directly as a drawable resource id.
        viewHolder.ivPic.setImageResource(item.pic);
        showValue(viewHolder, item);
        return convertView;
    }

    /**
     * Writes a count rounded to a whole number via roundToZeroScale; null or negative input prints
     * "0", so -1.0 shows "0".
     */
    private void showKnowledgeItem(TextView tv, Double number) {
        if (number != null && !(number < 0)) {
            tv.setText(NumberUtil.roundToZeroScale(number));
        } else {
            tv.setText("0");
        }
    }

    private void showValue(ViewHolder viewHolder, T item) {
        // 类型2为知识点统计
        if (item.type == 2) {
            // The two panels are exclusive, each branch showing one and hiding the other. In this
            // branch tvNoMasteredNum is fed total, tvWeakPointNum is fed correct, and
            // tvMasteredNum is fed other.
            viewHolder.linearKnowledge.setVisibility(View.VISIBLE);
            viewHolder.linearValue.setVisibility(View.GONE);
            showKnowledgeItem(viewHolder.tvNoMasteredNum, item.total);
            showKnowledgeItem(viewHolder.tvWeakPointNum, item.correct);
            showKnowledgeItem(viewHolder.tvMasteredNum, item.other);
        } else {
            viewHolder.linearKnowledge.setVisibility(View.GONE);
            viewHolder.linearValue.setVisibility(View.VISIBLE);
            // getScorePercent is called once with the all-time correct and total and once with
            // today's pair; a negative result is replaced by 0.0 below, so it is shown as 0%.
            Double allValue = bll.getScorePercent(item.correct, item.total);
            Double todayValue = bll.getScorePercent(item.todayCorrect, item.todayTotal);
            if (allValue < 0) {
                allValue = 0.0;
            }
            if (todayValue < 0) {
                todayValue = 0.0;
            }
            // intValue truncates, so 73.6 gives the no-data view weight 73 and the yes-data view
            // 27, while the text lines below format the unrounded value through roundToZeroScale.
            setWeight(viewHolder.viewNoData, viewHolder.viewYesData, allValue.intValue());
            setWeight(viewHolder.viewTodayNoData, viewHolder.viewTodayYesData, todayValue.intValue());
            StringUtil.setText(viewHolder.tvValue, NumberUtil.roundToZeroScale(allValue) + "%");
            StringUtil.setText(viewHolder.tvTodayValue, NumberUtil.roundToZeroScale(todayValue) + "%");
        }
    }

    /**
     * Splits two sibling views by weight: no gets value and yes gets 100 minus it, so value 40
     * gives weights 40 and 60. Both views must have LinearLayout.LayoutParams or the casts fail.
     * The params are set back on each view so the new weights are applied on the next layout.
     */
    private void setWeight(View no, View yes, int value) {
        LinearLayout.LayoutParams noParams = (LinearLayout.LayoutParams) no.getLayoutParams();
        LinearLayout.LayoutParams yesParams = (LinearLayout.LayoutParams) yes.getLayoutParams();
        noParams.weight = value;
        yesParams.weight = 100 - noParams.weight;
        no.setLayoutParams(noParams);
        yes.setLayoutParams(yesParams);
    }

    static class ViewHolder {
        public TextView tvName;
        public TextView tvLittleName;
        public TextView tvValue;
        public TextView tvTodayValue;
        public ImageView ivPic;

        public View viewYesData;
        public View viewNoData;
        public View viewTodayYesData;
        public View viewTodayNoData;

        public View linearValue;
        public View linearKnowledge;
        public TextView tvWeakPointNum;
        public TextView tvNoMasteredNum;
        public TextView tvMasteredNum;
    }

}
