/*
 * Renders efficiency-evaluation rows, each with an index, a percentage score, a rank number, a
 * progress bar and optional action texts. The owning StudyMainActivityFragment supplies the
 * context and opens follow-up screens when a row's icon is tapped. getView caches views in a
 * ViewHolder tag, clamps the score, fills the texts via EfficiencyEvaluationWrapperBll, then picks
 * a clickable or inert icon by comparing the score with Config.manFenDouble. The row's index
 * decides which screen a click opens.
 */
package com.teltatro.android.student.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.assignment.SubAssignmentList;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.student.bll.EfficiencyEvaluationWrapperBll;
import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.StudyCenterSuggest;
import com.teltatro.android.student.widget.suggestprogressbar.SuggestProgressBar;

import java.util.ArrayList;

/**
 * 效能评估
 */
public class StudyCenterSuggestAdapter<T extends StudyCenterSuggest> extends PcxBaseAdapter {
    /**
     * Supplies the score label, the time text and the action text for each row.
     */
    private EfficiencyEvaluationWrapperBll efficiencyEvaluationWrapperBll = new EfficiencyEvaluationWrapperBll();
    /**
     * Kept so click handlers can call startStudySubActivity; its mContext is also what the base
     * adapter receives.
     */
    private StudyMainActivityFragment fragment;

    public StudyCenterSuggestAdapter(StudyMainActivityFragment fragment, ArrayList<T> list) {
        super(fragment.mContext, list);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_study_suggest_item, null);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.index = (TextView) convertView.findViewById(R.id.tvIndex);
            viewHolder.score = (TextView) convertView.findViewById(R.id.tvScore);
            viewHolder.number = (TextView) convertView.findViewById(R.id.tvNumber);
            viewHolder.scoreName = (TextView) convertView.findViewById(R.id.tvScoreName);
            viewHolder.numberName = (TextView) convertView.findViewById(R.id.tvNumberName);
            viewHolder.tvOp = (TextView) convertView.findViewById(R.id.tvOp);
            viewHolder.tvTimeOp = (TextView) convertView.findViewById(R.id.tvTimeOp);
            viewHolder.viewHas = convertView.findViewById(R.id.viewHas);
            viewHolder.viewEmpty = convertView.findViewById(R.id.viewEmpty);
            viewHolder.viewLeftRadiu = convertView.findViewById(R.id.viewLeftRadiu);
            viewHolder.progressBar = (SuggestProgressBar) convertView.findViewById(R.id.suggestProgressBar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        T item = (T) mList.get(position);
        // A null or negative score is overwritten with 0.0 on the item itself, so the model keeps
        // the clamped value after binding and the checks and progress bar below see it.
        if (item.score == null || item.score < 0) {
            item.score = 0.0;
        }
        viewHolder.index.setText(NumberUtil.intToString(item.index));
        viewHolder.score.setText(NumberUtil.roundToZeroScale(item.score) + "%");
        viewHolder.number.setText(NumberUtil.intToString(item.number));
        viewHolder.scoreName.setText(efficiencyEvaluationWrapperBll.scoreName(item));
        // The rank label is a fixed string, unlike the score label, which depends on the item.
        viewHolder.numberName.setText("排名");

        if (item.score != null) {
            // Below Config.manFenDouble both action texts show and the icon gets a click handler.
            // At or above it the icon is made inert, tvTimeOp is hidden, and tvOp shows the
            // timeOpText result instead of opText.
            if (item.score < Config.manFenDouble) {
                //不是满分
                viewHolder.tvTimeOp.setVisibility(View.VISIBLE);
                viewHolder.tvOp.setVisibility(View.VISIBLE);
                viewHolder.tvTimeOp.setText(efficiencyEvaluationWrapperBll.timeOpText(item));
                viewHolder.tvOp.setText(efficiencyEvaluationWrapperBll.opText(item));
                ivCanClick(viewHolder, item);
            } else {
                // Every branch sets the icon's click state because a recycled row may still hold
                // the listener installed for an earlier item.
                ivNoClick(viewHolder);
                //满分
                viewHolder.tvTimeOp.setVisibility(View.GONE);
                viewHolder.tvOp.setVisibility(View.VISIBLE);
                viewHolder.tvOp.setText(efficiencyEvaluationWrapperBll.timeOpText(item));
            }
        } else {
            //无数据
            ivNoClick(viewHolder);
            viewHolder.tvTimeOp.setVisibility(View.GONE);
            viewHolder.tvOp.setVisibility(View.GONE);
        }

        // Drawn from the same item, so the bar sees the clamped score written above.
        viewHolder.progressBar.progressWeight(mContext, item);
        return convertView;
    }

    /**
     * Clears both the clickable flag and the listener so a recycled icon cannot open a screen for
     * an item it no longer shows.
     */
    private void ivNoClick(ViewHolder viewHolder) {
        viewHolder.iv.setClickable(false);
        viewHolder.iv.setOnClickListener(null);
    }

    /**
     * The listener captures this item, so a later click acts on the item the row held when it was
     * bound. Index 1 and 2 open SubAssignmentList with assignment type id 7 and 9, turned into
     * strings with "-1" as the second argument. Index 3 opens LearnAndDrillMainActivity with no
     * parameters, and any other index does nothing.
     */
    private void ivCanClick(ViewHolder viewHolder, final T item) {
        viewHolder.iv.setClickable(true);
        viewHolder.iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                IntentParams param = new IntentParams();
                switch (item.index) {
                    case 1:
                        param.add("intentPutExtraNameAssignmentTypeId", NumberUtil.intToString(Integer.valueOf(7), "-1"));
                        fragment.startStudySubActivity(SubAssignmentList.class, param);
                        break;
                    case 2:
                        param.add("intentPutExtraNameAssignmentTypeId", NumberUtil.intToString(Integer.valueOf(9), "-1"));
                        fragment.startStudySubActivity(SubAssignmentList.class, param);
                        break;
                    case 3:
                        fragment.startStudySubActivity(LearnAndDrillMainActivity.class);
                        break;
                }

            }
        });
    }

    static class ViewHolder {
        public ImageView iv;
        public TextView index;
        public TextView score;
        public TextView number;
        public TextView scoreName;
        public TextView numberName;
        public TextView tvOp;
        public TextView tvTimeOp;
        public View viewLeftRadiu;

        public View viewHas;
        public View viewEmpty;
        public SuggestProgressBar progressBar;

    }
}
