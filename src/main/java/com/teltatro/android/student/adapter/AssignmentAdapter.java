/*
 * Lists the student's assignments. Each row shows a title, a time-state icon, the type name, an
 * optional state tip, the original and improved score percentages, and a time number with its
 * description. AssignmentBll produces all of the derived text and the icon choice. It must be set
 * through setAssignmentBll before the first row binds, because getView and showFlag call it
 * without a null check and the field starts null.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.bll.AssignmentBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.KeyValuePair;

import java.util.ArrayList;

public class AssignmentAdapter<T extends Assignment> extends PcxBaseAdapter {
    /**
     * Null until setAssignmentBll is called. Every bind and every showFlag call depends on it.
     */
    private AssignmentBll assignmentBll = null;

    public AssignmentAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    public void setAssignmentBll(AssignmentBll assignmentBll) {
        this.assignmentBll = assignmentBll;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.activity_assignment_item, null);

            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            viewHolder.tvAdjustScorePercent = (TextView) convertView.findViewById(R.id.tvAdjustScorePercent);
            viewHolder.tvImprovedScorePercent = (TextView) convertView.findViewById(R.id.tvImprovedScorePercent);
            viewHolder.tvTimeNum = (TextView) convertView.findViewById(R.id.tvTimeNum);
            viewHolder.tvTimeDesc = (TextView) convertView.findViewById(R.id.tvTimeDesc);
            viewHolder.tvStateTips = (TextView) convertView.findViewById(R.id.tvStateTips);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Unchecked cast: the list passed to the constructor is raw, so its elements are assumed
        // to be T.
        final T item = (T) mList.get(position);

        viewHolder.tvTitle.setText(item.title);
        showFlag(item, viewHolder.ivFlag); //显示作业icon标识
        viewHolder.tvType.setText(assignmentBll.assignmentTypeName(item));


        String assignmentStateName = assignmentBll.assignmentStateName(item);
        // When the state name is empty the tip is hidden, and its text is also cleared so a
        // recycled row does not keep an older tip.
        if (Util.stringIsEmpty(assignmentStateName)) {
            viewHolder.tvStateTips.setVisibility(View.GONE);
            viewHolder.tvStateTips.setText("");
        } else {
            viewHolder.tvStateTips.setVisibility(View.VISIBLE);
            viewHolder.tvStateTips.setText(assignmentStateName);
        }

        // The original and improved percentages both divide by extTotalScore. They differ only in
        // the numerator and in the string passed as the third argument.
        viewHolder.tvAdjustScorePercent.setText(assignmentBll.scorePercent(item.extAdjustScore, item.extTotalScore
                , "暂无原始成绩"));

        viewHolder.tvImprovedScorePercent.setText(assignmentBll.scorePercent(item.extImprovedScore, item.extTotalScore
                , "暂无提高成绩"));

        // timeDescription returns one pair that feeds two views: ext1 goes to the number view and
        // ext2 to the description view.
        KeyValuePair timeDesc = assignmentBll.timeDescription(item);
        viewHolder.tvTimeNum.setText(timeDesc.ext1);
        viewHolder.tvTimeDesc.setText(timeDesc.ext2);

        return convertView;
    }

    /**
     * Chooses the icon from timeState values 1, 2 and 3. For state 3, isShowReBegin decides
     * between the re_begin icon and the end icon. Any other value sets a transparent drawable,
     * which also clears an icon left over from a recycled row.
     */
    private void showFlag(T item, ImageView iv) {
        //1尚未开始 2正在进行 3已经结束
        if (item.timeState.equals(1)) {//尚未开始
            iv.setImageResource(R.drawable.icon_assignment_timestate_un_begin);
        } else if (item.timeState.equals(2)) {//正在进行
            iv.setImageResource(R.drawable.icon_assignment_timestate_current);
        } else if (item.timeState.equals(3)) {//已经结束
            if (assignmentBll.isShowReBegin(item)) {
                iv.setImageResource(R.drawable.icon_assignment_timestate_re_begin);
            } else {
                iv.setImageResource(R.drawable.icon_assignment_timestate_end);
            }
        } else {
            iv.setImageResource(R.drawable.bg_transparent);
        }
    }

    static class ViewHolder {
        public TextView tvTitle;
        public ImageView ivFlag;
        public TextView tvType;
        public TextView tvAdjustScorePercent;
        public TextView tvImprovedScorePercent;
        public TextView tvTimeNum;
        public TextView tvTimeDesc;
        public TextView tvStateTips;
    }
}
