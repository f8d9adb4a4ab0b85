/*
 * Lists the attempts at improving one assignment, one row per attempt. Each row shows the attempt
 * number, the original score as a plain number, and the improved score as a percentage of the
 * total. The attempt number is position + 1, so the order of the list decides the numbering.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.bll.AssignmentBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.model.entity.extend.AssignmentImproveHistory;

import java.util.ArrayList;

public class AssignmentImproveHistoryAdapter<T extends AssignmentImproveHistory> extends PcxBaseAdapter {
    /**
     * Supplied by the constructor. It is used only to turn the improved score into a percentage.
     */
    AssignmentBll assignmentBll;

    public AssignmentImproveHistoryAdapter(Context context, ArrayList<T> list, AssignmentBll assignmentBll) {
        super(context, list);

        this.assignmentBll = assignmentBll;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.assignment_improve_history_item, null);

            viewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
            viewHolder.tvAdjustScore = (TextView) convertView.findViewById(R.id.tvAdjustScore);
            viewHolder.tvImprovedScore = (TextView) convertView.findViewById(R.id.tvImprovedScore);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final T item = (T) mList.get(position);

        viewHolder.tvIndex.setText(NumberUtil.intToString(position + 1)); //下标，即第几次

        // The original score is shown as a raw number through NumberUtil, not as a percentage like
        // the improved score next to it.
        viewHolder.tvAdjustScore.setText(NumberUtil.doubleToString(item.adjustScore, "0"));//原始分

        // Uses the two-argument scorePercent, without the extra string argument that the other
        // adapters pass.
        viewHolder.tvImprovedScore.setText(assignmentBll.scorePercent(item.improvedScore, item.totalScore));//提高分

        return convertView;
    }

    static class ViewHolder {
        public TextView tvIndex;
        public TextView tvAdjustScore;
        public TextView tvImprovedScore;
    }
}
