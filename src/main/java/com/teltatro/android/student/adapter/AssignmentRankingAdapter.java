/*
 * Ranks the students' results for one assignment. Each row shows the rank (position + 1), the
 * name, the original and improved percentages, the submit time, the time used, the completion rate
 * and a status badge. The time used and the completion rate start with a fixed label, and their
 * numbers are then appended as enlarged red spans. The badge compares the student's latest score,
 * as a percentage, with the standard score of the assignment set through setAssignment. Without an
 * assignment the standard score counts as 0.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.bll.AssignmentBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.TestResultWrapper;

import java.util.ArrayList;

public class AssignmentRankingAdapter<T extends TestResultWrapper> extends PcxBaseAdapter {
    private Assignment mAssignment;

    /**
     * Created with the adapter itself, so unlike AssignmentAdapter no setter is needed before
     * binding.
     */
    private AssignmentBll mAssignmentBll = new AssignmentBll();

    public void setAssignment(Assignment mAssignment) {
        this.mAssignment = mAssignment;
    }

    public AssignmentRankingAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.activity_assignment_ranking_item, null);

            viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
            viewHolder.tvFullName = (TextView) convertView.findViewById(R.id.tvFullName);
            viewHolder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
            viewHolder.tvCompletionRate = (TextView) convertView.findViewById(R.id.tvCompletionRate);
            viewHolder.tvAdjustScorePercent = (TextView) convertView.findViewById(R.id.tvAdjustScorePercent);
            viewHolder.tvImprovedScorePercent = (TextView) convertView.findViewById(R.id.tvImprovedScorePercent);
            viewHolder.tvSubmitTime = (TextView) convertView.findViewById(R.id.tvSubmitTime);
            viewHolder.tvUsedTime = (TextView) convertView.findViewById(R.id.tvUsedTime);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final T item = (T) mList.get(position);

        viewHolder.tvIndex.setText(NumberUtil.intToString(position + 1));

        viewHolder.tvFullName.setText(item.fullName);

        viewHolder.tvAdjustScorePercent.setText(mAssignmentBll.scorePercent(item.adjustScore, item.totalScore
                , "暂无原始成绩"));

        // When improvedScore is empty or reads as negative, the improved column repeats the
        // original-score percentage. A student who never improved therefore shows their original
        // result in both columns.
        if (Util.stringIsEmpty(item.improvedScore) || NumberUtil.stringToDouble(item.improvedScore, -1D) < 0) {
            viewHolder.tvImprovedScorePercent.setText(mAssignmentBll.scorePercent(item.adjustScore, item.totalScore
                    , "暂无提高成绩"));
        } else {
            viewHolder.tvImprovedScorePercent.setText(mAssignmentBll.scorePercent(item.improvedScore, item.totalScore
                    , "暂无提高成绩"));
        }

        viewHolder.tvSubmitTime.setText(item.submittedDate);

        // The label is reset with setText because the code below only appends. Without the reset,
        // a recycled row would collect text from earlier binds.
        viewHolder.tvUsedTime.setText("用时");

        int useTime = NumberUtil.stringToInt(item.useTime);
        // A null, unparsable or non-positive useTime shows the styled text "暂无" in place of a
        // duration.
        if (item.useTime == null || useTime <= 0) {
            appendSpNumber(viewHolder.tvUsedTime, "暂无");
        } else {
            secondToChina(viewHolder.tvUsedTime, NumberUtil.stringToInt(item.useTime));
        }

        viewHolder.tvCompletionRate.setText("题完成率");
        // answeredBase is treated as a fraction with denominator 1D, with true as the fourth
        // argument. A value that cannot be read falls back to -1.
        Double dAnsweredBase = NumberUtil.stringToDouble(item.answeredBase, -1D);
        String answeredBase = mAssignmentBll.scorePercent(dAnsweredBase, 1D, "暂无", true);
        appendSpNumber(viewHolder.tvCompletionRate, answeredBase);

        setFlag(viewHolder.ivFlag, item);

        return convertView;
    }

    //将秒转换为中文的时间格式，便于展示。
    private void secondToChina(TextView textView, int second) {
        // The seconds are split into days, hours, minutes and seconds, and zero parts are left
        // out. Example: 90061 gives 1 day (86400), which leaves 3661, giving 1 hour, which leaves
        // 61, giving 1 minute and 1 second. A value of 3600 gives only "1时".
        int dayLess = second % (24 * 3600);
        int dayCount = second / (24 * 3600);
        if (dayCount > 0) {
            appendSpNumber(textView, dayCount);
            textView.append("天");
        }

        int hourLess = dayLess % 3600;
        int hourCount = dayLess / 3600;
        if (hourCount > 0) {
            appendSpNumber(textView, hourCount);
            textView.append("时");
        }

        int minuteLess = hourLess % 60;
        int minuteCount = hourLess / 60;
        if (minuteCount > 0) {
            appendSpNumber(textView, minuteCount);
            textView.append("分");
        }

        if (minuteLess > 0) {
            appendSpNumber(textView, minuteLess);
            textView.append("秒");
        }
    }

    /**
     * The int counts from secondToChina widen to double here and are formatted by doubleToString.
     * Both spans cover the whole number string.
     */
    private void appendSpNumber(TextView textView, double number) {
        String strNumber = NumberUtil.doubleToString(number);
        //突出数字，用大红字体显示。
        SpannableString spNumber = new SpannableString(strNumber);
        spNumber.setSpan(new RelativeSizeSpan(1.3f), 0, strNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字号
        spNumber.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.assignment_ranking_red_text)), 0, strNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        textView.append(spNumber);
    }

    /**
     * The latest score is improvedScore, falling back to adjustScore when improved reads as -1 or
     * less. It is then turned into a percentage of totalScore, and a zero total gives -1. Example:
     * no improved score, adjust "45" and total "50" give 90.
     */
    private void setFlag(ImageView iv, T item) {
        double lastScore = NumberUtil.stringToDouble(item.improvedScore, -1D);
        if (lastScore <= -1D) {
            lastScore = NumberUtil.stringToDouble(item.adjustScore, -1D);
        }
        if (lastScore > -1D) {
            double totalScore = NumberUtil.stringToDouble(item.totalScore, 0D);
            if (totalScore != 0) {
                lastScore = lastScore / totalScore * 100;
            } else {
                lastScore = -1D;
            }
        }
        getMyAssignmentStatusBar(lastScore, iv, item);
    }

    /**
     * Badge tiers are checked in order: -1 or less gives weiwancheng, below the standard gives
     * weidabiao, below 80 gives yidabiao, below 90 gives xueshi, exactly 100 gives xueshen, and
     * anything else gives xueba. With standard 60, a score of 85 gives xueshi and 95 gives xueba.
     * With standard 85, a score of 82 gives weidabiao.
     */
    private void getMyAssignmentStatusBar(double lastScore, ImageView iv, T item) {
        // A missing assignment and a null standardScore both end up as 0, so any finished result
        // reaches at least yidabiao.
        Double standardScore = 0D;
        if (mAssignment != null) {
            standardScore = mAssignment.standardScore;
        }
        if (standardScore == null) {
            standardScore = 0D;
        }

        if (lastScore <= -1d) {//未完成
            iv.setImageResource(R.drawable.icon_assignment_ranking_weiwancheng);
        } else if (lastScore < standardScore) {//未达标
            iv.setImageResource(R.drawable.icon_assignment_ranking_weidabiao);
        } else if (lastScore >= standardScore && lastScore < 80) {//已达标
            iv.setImageResource(R.drawable.icon_assignment_ranking_yidabiao);
        } else if (lastScore >= standardScore && lastScore < 90) {//学士
            iv.setImageResource(R.drawable.icon_assignment_ranking_xueshi);
        } else if (lastScore == 100) {//学神
            iv.setImageResource(R.drawable.icon_assignment_ranking_xueshen);
        } else {//学霸
            iv.setImageResource(R.drawable.icon_assignment_ranking_xueba);
        }
    }

    /**
     * String overload of the styling: it is used for the "暂无" placeholder and for the completion
     * percentage text.
     */
    private void appendSpNumber(TextView textView, String input) {
        SpannableString spNumber = new SpannableString(input);
        spNumber.setSpan(new RelativeSizeSpan(1.3f), 0, input.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字号
        spNumber.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.assignment_ranking_red_text)), 0, input.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        textView.append(spNumber);
    }

    static class ViewHolder {
        public TextView tvIndex;
        public TextView tvFullName;
        public ImageView ivFlag;
        public TextView tvCompletionRate;
        public TextView tvAdjustScorePercent;
        public TextView tvImprovedScorePercent;
        public TextView tvSubmitTime;
        public TextView tvUsedTime;
    }
}
