/*
 * Shows subjects as a two-level list. Each subject row has a name button and an arrow, and when
 * the subject is opened, a nested list of its book editions is built inside that row. getView
 * binds the subject and delegates to bindChildren for the editions. Clicks are forwarded to the
 * three CommonClickHandler callbacks given to the constructor, with the subject id or with the
 * subject id and edition iD. While binding, the adapter records the selected subject and edition
 * ids, which the getters read and clearCurrentIds resets.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.BookEdition;
import com.teltatro.android.student.model.entity.Subject;

import java.util.ArrayList;

/**
 * 科目适配器
 */
public class SubjectAdapter<T extends Subject> extends PcxBaseAdapter {

    /**
     * 当前科目id
     */
    private String currentSubjectId = null;
    /**
     * 当前教材id
     */
    private String currentBookEditionId = null;


    /**
     * 一级名称点击事件
     */
    private CommonClickHandler firstNameClickHandler = null;
    /**
     * 二级名称点击事件
     */
    private CommonClickHandler secondNameClickHandler = null;
    /**
     * 一级名称 后的 点击事件
     */
    private CommonClickHandler firstDetailsClickHandler = null;


    /**
     * Any handler may be null; each click checks its handler first and does nothing when it is
     * missing.
     */
    public SubjectAdapter(Context context, ArrayList<T> data, CommonClickHandler firstNameClickHandler,
                          CommonClickHandler firstDetailsClickHandler, CommonClickHandler secondNameClickHandler) {
        super(context, data);
        this.firstNameClickHandler = firstNameClickHandler;
        this.firstDetailsClickHandler = firstDetailsClickHandler;
        this.secondNameClickHandler = secondNameClickHandler;
    }

    /**
     * Set only as a side effect of getView, so it reflects rows bound since the last
     * clearCurrentIds; if several bound subjects are selected, the last one bound wins.
     */
    public String getCurrentSubjectId() {
        return currentSubjectId;
    }

    public String getCurrentBookEditionId() {
        return currentBookEditionId;
    }

    /**
     * Resets both ids to null; they are filled again only when rows or editions with extIsSelected
     * are bound.
     */
    public void clearCurrentIds() {
        currentSubjectId = null;
        currentBookEditionId = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final and read before the view is prepared so the click listeners set below
        // capture the item for this position. Because they are replaced on every bind, a recycled
        // row always reports its current item's id.
        final T item = (T) mList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.main_subject_item, null);
            viewHolder.ivDetails = (ImageView) convertView.findViewById(R.id.ivDetails);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.linearBookEditionsList = (LinearLayout) convertView.findViewById(R.id.linearBookEditionsList);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 一级名称
        viewHolder.tvName.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (firstNameClickHandler != null) {
                    firstNameClickHandler.onClick(item.id);
                }
            }
        });
        // 一级名称后的按钮
        viewHolder.ivDetails.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (firstDetailsClickHandler != null) {
                    firstDetailsClickHandler.onClick(item.id);
                }
            }
        });

        StringUtil.setText(viewHolder.tvName, item.subjectName);
        // Selection is shown by swapping the background drawable, and both branches set it so a
        // recycled row is reset.
        if (item.extIsSelected) {
            currentSubjectId = item.id;
            viewHolder.tvName
                    .setBackgroundResource(R.drawable.bg_subject_selected_button);
        } else {
            viewHolder.tvName
                    .setBackgroundResource(R.drawable.bg_subject_button);
        }
        // The arrow points up when the subject is opened and down when it is closed, matching the
        // container visibility set in bindChildren.
        if (item.extIsOpened) {
            viewHolder.ivDetails.setImageDrawable(Util.getDrawable(mContext,
                    R.drawable.icon_gray_up_jiantou));
        } else {
            viewHolder.ivDetails.setImageDrawable(Util.getDrawable(mContext,
                    R.drawable.icon_gray_down_jiantou));
        }
        bindChildren(viewHolder, item);

        return convertView;
    }

    /**
     * 绑定子项
     *
     * @param viewHolder
     * @param parentItem
     */
    private void bindChildren(ViewHolder viewHolder, final T parentItem) {
        // When the subject is closed the container is only hidden; its editions are still rebuilt
        // below on each bind, which also updates currentBookEditionId.
        if (parentItem.extIsOpened) {
            viewHolder.linearBookEditionsList.setVisibility(View.VISIBLE);
        } else {
            viewHolder.linearBookEditionsList.setVisibility(View.GONE);
        }
        // Clears editions left from a previous item or bind before adding new ones, so a recycled
        // row never shows another subject's editions.
        viewHolder.linearBookEditionsList.removeAllViews();

        // 二级
        if (Util.listNoEmpty(parentItem.extBookEditions)) {
            int count = parentItem.extBookEditions.size();
            for (int i = 0; i < count; i++) {
                final BookEdition item = parentItem.extBookEditions.get(i);

                View view = View
                        .inflate(mContext, R.layout.subject_right_first_item,
                                null);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                StringUtil.setText(tvName, item.editionName);
                if (item.extIsSelected) {
                    // A selected edition records its iD; if several are selected, the last one
                    // bound remains.
                    currentBookEditionId = item.iD;
                    tvName.setBackgroundResource(R.drawable.bg_subject_selected_button);
                } else {
                    tvName.setBackgroundResource(R.drawable.bg_subject_button);
                }
                viewHolder.linearBookEditionsList.addView(view);
                // Only the last child meets i >= count - 1; with 3 editions that is i = 2, whose
                // separator line is hidden.
                if (i >= count - 1) {
                    // 最后一个不显示分隔线
                    View line = view.findViewById(R.id.line);
                    line.setVisibility(View.GONE);
                }
                // Captures both parentItem and this edition, so the handler receives the subject
                // id and the tapped edition's iD.
                tvName.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (secondNameClickHandler != null) {
                            secondNameClickHandler
                                    .onClick(parentItem.id, item.iD);
                        }
                    }
                });
            }

        }
    }

    static class ViewHolder {
        public ImageView ivDetails;
        public TextView tvName;
        /**
         * 二级 教材 列表
         */
        public LinearLayout linearBookEditionsList;

    }
}
