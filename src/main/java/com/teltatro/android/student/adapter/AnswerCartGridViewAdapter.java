/*
 * Renders the answer-sheet cells for one section, one cell per question. Each cell shows a running
 * question number inside a coloured circle and passes taps to an optional handler. The number is
 * the section's starting offset plus the list position, so numbering continues from one section to
 * the next. The mode fixed at construction decides the colouring: green or red for correct or
 * wrong when reviewing results, otherwise answered or not answered.
 */
package com.teltatro.android.student.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.AnswerCartItemHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.QuestionWrapper;

import java.util.ArrayList;

public class AnswerCartGridViewAdapter<T extends QuestionWrapper> extends PcxBaseAdapter {
    BaseActivity mActivity;

    /**
     * The number of questions that come before this section. It is added to position + 1 to form
     * each displayed number.
     */
    private int mBigIndex = 0;

    AnswerCartItemHandler mAnswerCartItemHandler;
    /**
     * Chosen once in the constructor. It decides which of the two colouring schemes getView
     * applies to every cell.
     */
    boolean isShowRightAndWrong;

    public AnswerCartGridViewAdapter(BaseActivity activity, ArrayList<T> list, int bigIndex, boolean isShowRightAndWrong, AnswerCartItemHandler answerCartItemHandler) {
        super(activity.mContext, list);
        mBigIndex = bigIndex;
        mActivity = activity;
        mAnswerCartItemHandler = answerCartItemHandler;
        this.isShowRightAndWrong = isShowRightAndWrong;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // The cell is inflated and its TextView looked up only when no view is recycled. A reused
        // view already carries its ViewHolder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.activity_answer_cart_gridview_item, null);
            viewHolder.tvIsAnswer = (TextView) convertView.findViewById(R.id.tvIsAnswer);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final T item = (T) mList.get(position);

        // For example, bigIndex 5 and position 0 give 6. The click handler receives this same
        // global number, not the position within the section.
        final int itemIndex = mBigIndex + position + 1;
        viewHolder.tvIsAnswer.setText(NumberUtil.intToString(itemIndex));

        // In review mode the text is always white, and only the circle changes between green for
        // correct and red for wrong.
        if (isShowRightAndWrong) { //显示对错，即查看成绩页面，回灰对错
            if (item.extIsCorrect) {
                viewHolder.tvIsAnswer.setBackgroundResource(R.drawable.answer_green_bg_circle);
            } else {
                viewHolder.tvIsAnswer.setBackgroundResource(R.drawable.answer_red_bg_circle);
            }
            viewHolder.tvIsAnswer.setTextColor(Util.getColor(mContext, R.color.white));
        } else { //不显示对错，即作业答题，只回灰是否答了题
            // In answering mode an answered question looks like a correct one in review mode. Both
            // branches set the text colour because a recycled view keeps the colour from its last
            // bind.
            if (item.extIsAnswered) {
                viewHolder.tvIsAnswer.setBackgroundResource(R.drawable.answer_green_bg_circle);
                viewHolder.tvIsAnswer.setTextColor(Util.getColor(mContext, R.color.white));
            } else {
                viewHolder.tvIsAnswer.setBackgroundResource(R.drawable.answer_white_bg_circle);
                viewHolder.tvIsAnswer.setTextColor(Util.getColor(mContext, R.color.main_green));
            }
        }

        if (mAnswerCartItemHandler != null) {
            // itemIndex is a final local, so each listener reports the number of its own cell even
            // after the view is recycled.
            viewHolder.tvIsAnswer.setOnClickListener(new OnSingleClickListener(300) {
                @Override
                public void onSingleClick(View v) {
                    mAnswerCartItemHandler.onClick(itemIndex);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView tvIsAnswer;
    }
}
