/*
 * Each row holds up to two recommended operations, first and second, which are drawn into two
 * button slots. Row 0 puts its first operation in the second slot and its second operation in the
 * first slot. Every other row keeps that order. setClick styles each button and sets whether it is
 * clickable. When the operation is clickable and has a sub-activity class, setClick wires a
 * listener that starts that sub-activity through whichever host built the adapter.
 */
package com.teltatro.android.student.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.extend.DoubleRecommendOp;
import com.teltatro.android.student.model.entity.extend.RecommendOp;

import java.util.ArrayList;

/**
 * 学习区 - 主面 - 推荐操作的列表的适配器
 * 
 * @param <T>
 *            学习区 - 主面 - 推荐操作 - 一项数据的包装
 */
public class RecommendOpAdapter<T extends DoubleRecommendOp> extends PcxBaseAdapter {

    /**
     * Exactly one of these two fields is non-null, depending on which constructor was used. The
     * click handler tries the activity first and then the fragment.
     */
    private BaseStudyActivity baseStudyActivity;
    private StudyMainActivityFragment studyMainActivityFragment;

    public RecommendOpAdapter(BaseStudyActivity baseStudyActivity, ArrayList<T> list) {
        super(baseStudyActivity.mContext, list);
        this.baseStudyActivity = baseStudyActivity;
        this.studyMainActivityFragment = null;
    }

    public RecommendOpAdapter(StudyMainActivityFragment studyMainActivityFragment, ArrayList<T> list) {
        super(studyMainActivityFragment.mContext, list);
        this.baseStudyActivity = null;
        this.studyMainActivityFragment = studyMainActivityFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_recommend_op_item, null);
            holder.btnFirst = (TextView) convertView.findViewById(R.id.btnFirst);
            holder.btnSecond = (TextView) convertView.findViewById(R.id.btnSecond);
            holder.ivSecond = (ImageView) convertView.findViewById(R.id.ivSecond);
            holder.ivFirst = (ImageView) convertView.findViewById(R.id.ivFirst);
            holder.linearFirst = convertView.findViewById(R.id.linearFirst);
            holder.linearSecond = convertView.findViewById(R.id.linearSecond);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final T item = (T) mList.get(position);
        // When the second operation is null, its slot is made INVISIBLE, which keeps its space so
        // the other button does not shift. For example, row 0 with first=A and second=null shows A
        // in the second slot and leaves the first slot blank. setClick sets the slot VISIBLE
        // again, so a recycled row shows its slot once an operation is present.
        if (position == 0) {
            setClick(holder.linearSecond, holder.btnSecond, holder.ivSecond, item.first);
            if (item.second != null) {
                setClick(holder.linearFirst, holder.btnFirst, holder.ivFirst, item.second);
            } else {
                holder.linearFirst.setVisibility(View.INVISIBLE);
                holder.btnFirst.setClickable(false);
            }
        } else {
            setClick(holder.linearFirst, holder.btnFirst, holder.ivFirst, item.first);
            if (item.second != null) {
                setClick(holder.linearSecond, holder.btnSecond, holder.ivSecond, item.second);
            } else {
                holder.linearSecond.setVisibility(View.INVISIBLE);
                holder.btnSecond.setClickable(false);
            }
        }
        return convertView;
    }

    /**
     * The old listener is cleared first so that a recycled button cannot launch an earlier row's
     * operation. Clickability is set after clearing because View.setOnClickListener makes the view
     * clickable even when the listener is null.
     */
    private void setClick(View linear, TextView button, ImageView imageView, final RecommendOp recommendOp) {
        button.setText(recommendOp.btnText);
        button.setOnClickListener(null);
        button.setClickable(recommendOp.clickable);
        // Recommended operations get white text, the recommend background and the icon. All other
        // operations get the other button colours and no icon.
        if (recommendOp.isRecommendStyle) {
            button.setTextColor(Util.getColor(mContext, R.color.main_white));
            button.setBackgroundResource(R.drawable.bg_recommend_button);
            imageView.setVisibility(View.VISIBLE);
        } else {
            button.setTextColor(Util.getColor(mContext, R.color.recommend_op_other_button_text_color));
            button.setBackgroundResource(R.drawable.bg_recommend_other_button);
            imageView.setVisibility(View.GONE);
        }
        linear.setVisibility(View.VISIBLE);
        // A listener is attached only when the operation is clickable and names a sub-activity
        // class. Otherwise the button keeps no listener after the earlier clear.
        if (recommendOp.clickable) {
            // 可以点击
            if (recommendOp.subActivityClass != null) {
                button.setOnClickListener(new OnSingleClickListener(500) {

                    @Override
                    public void onSingleClick(View v) {
                        if (baseStudyActivity != null) {
                            baseStudyActivity.startStudySubActivity(recommendOp.subActivityClass, recommendOp.params);
                        } else if (studyMainActivityFragment != null) {
                            studyMainActivityFragment.startStudySubActivity(recommendOp.subActivityClass, recommendOp.params);
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds the two slot containers, their buttons and their icons. getView and setClick always
     * handle them as a container, button and icon triple.
     */
    static class ViewHolder {
        public View linearFirst;
        public TextView btnFirst;
        public View linearSecond;
        public TextView btnSecond;
        public ImageView ivSecond;
        public ImageView ivFirst;
    }
}
