/*
 * Renders the answer sheet as a list of sections. Each row shows the section's ordinal, title and
 * quantity description above a four-column grid of question cells. On every bind the row builds a
 * new AnswerCartGridViewAdapter from the section's questions, its starting number, the display
 * mode and the click handler. It then works out the grid's height from the row count and sets it
 * by hand, so all cells appear inside the list row.
 */
package com.teltatro.android.student.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.handler.AnswerCartItemHandler;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;

import java.util.ArrayList;

//type这里应该继承一个父类或者接口
public class AnswerCartListViewAdapter<T extends AssignmentOfQuestionTypeAndQuestionAndAnswer> extends PcxBaseAdapter {
    BaseActivity mActivity;

    AnswerCartItemHandler mAnswerCartItemHandler;

    /**
     * Passed unchanged to every grid adapter this list creates, so all sections use the same
     * colouring scheme.
     */
    boolean isShowRightAndWrong;

    public AnswerCartListViewAdapter(BaseActivity activity, ArrayList<T> list, boolean isShowRightAndWrong, AnswerCartItemHandler answerCartItemHandler) {
        super(activity.mContext, list);
        mActivity = activity;
        mAnswerCartItemHandler = answerCartItemHandler;
        this.isShowRightAndWrong = isShowRightAndWrong;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.activity_answer_cart_listview_item, null);

            viewHolder.tvQuantityDesc = (TextView) convertView.findViewById(R.id.tvQuantityDesc);
            viewHolder.gvIsAnswer = (GridView) convertView.findViewById(R.id.gvIsAnswer);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final T item = (T) mList.get(position);

        // The row label is the 1-based section ordinal, the section title, and the quantity
        // description with every "本大题" removed. Position 0 therefore starts with "1、".
        viewHolder.tvQuantityDesc.setText(NumberUtil.intToString(position + 1) + "、" + item.testQuestionTypeWrapper.title + "，" + item.testQuestionTypeWrapper.extQuantityDesc.replaceAll("本大题", ""));

        // A new adapter is built on each bind because a recycled row may now show a different
        // section. bigIndex lets the cells continue the question numbering from the earlier
        // sections.
        AnswerCartGridViewAdapter gridviewAdapter = new AnswerCartGridViewAdapter(mActivity, item.questionWrappers, item.bigIndex, isShowRightAndWrong, mAnswerCartItemHandler); //传入该大题的起始题号

        viewHolder.gvIsAnswer.setAdapter(gridviewAdapter);

        //计算高度，根据列数和行数进行手动设置。
        ViewGroup.LayoutParams params = viewHolder.gvIsAnswer.getLayoutParams();
        // 根据row数量来设置Gridview的高
        if (gridviewAdapter != null) {
            //当前grid的item总数
            int cnt = gridviewAdapter.getCount();
            //固定列数
            int numColumns = 4;
            // A throwaway cell for position 0 is inflated and measured with unspecified (0, 0)
            // specs to get one row's height. This assumes every cell in the grid has the same
            // height.
            View listItem = gridviewAdapter.getView(0, null, viewHolder.gvIsAnswer);
            listItem.measure(0, 0);
            // 单个子项的高度
            int item_hight = listItem.getMeasuredHeight();
            // Worked example: 10 cells in 4 columns give 2 full rows, plus 1 for the partly filled
            // row, so the height is 3 × item_hight. With exactly 8 cells the remainder is 0 and
            // only 2 rows are counted.
            int allHeight = (cnt / numColumns) * item_hight;
            //不能整除时，最后不满的一行也要加上
            if (cnt % numColumns > 0) {
                allHeight += item_hight;
            }
            params.height = allHeight;// 最后在对Gridview设置固定的高。

            // Setting the LayoutParams again applies the computed height to the grid.
            viewHolder.gvIsAnswer.setLayoutParams(params);
        }

        return convertView;
    }

    static class ViewHolder {
        public TextView tvQuantityDesc;
        public GridView gvIsAnswer;
    }
}
