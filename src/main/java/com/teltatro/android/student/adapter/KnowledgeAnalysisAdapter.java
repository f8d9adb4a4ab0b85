/*
 * Shows one row per knowledge item. Each row has a "unit itemName" title, a correct/total ratio
 * text, and two weighted bar pairs, one for the personal score and one for the class score. The
 * personal state name under the bars comes from KnowledgeBll. getView calls setPercent on every
 * bind, and setPercent uses knowledgeBll without a null check, so setKnowledgeBll must be called
 * before the list is first drawn.
 */
package com.teltatro.android.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.UserExtend;

import java.util.ArrayList;

/**
 * 测评报告 - 知识测评分析的数据列表的适配器<br>
 * 了解当前考试中知识方面的掌握情况
 * 
 * @param <T>
 *            测评报告 - 知识测评分析 - 一项数据的包装
 */
public class KnowledgeAnalysisAdapter<T extends KnowledgeGradesWrapper> extends PcxBaseAdapter {
    /**
     * Supplies scoreToKey and knowledgeStateName, which turn the raw personal score into the state
     * label. It has to be set through setKnowledgeBll before any row is bound.
     */
    private KnowledgeBll knowledgeBll;
    private UserExtend userExtender;

    public void setUserExtender(UserExtend userExtender) {
        this.userExtender = userExtender;
    }

    public void setKnowledgeBll(KnowledgeBll knowledgeBll) {
        this.knowledgeBll = knowledgeBll;
    }

    public KnowledgeAnalysisAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_knowldeg_analysis_item, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvKnowledgeScorePercent = (TextView) convertView.findViewById(R.id.tvKnowledgeScorePercent);
            holder.viewSelfHas = convertView.findViewById(R.id.viewSelfHas);
            holder.viewSelfEmpty = convertView.findViewById(R.id.viewSelfEmpty);
            holder.viewClassHas = convertView.findViewById(R.id.viewClassHas);
            holder.viewClassEmpty = convertView.findViewById(R.id.viewClassEmpty);
            holder.tvSelfStateName = (TextView) convertView.findViewById(R.id.tvSelfStateName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = (T) mList.get(position);
        holder.tvTitle.setText(item.unit + " " + item.itemName);
        holder.tvKnowledgeScorePercent.setText(formatPCountOlo(item));
        setPercent(holder, item);
        return convertView;
    }

    /**
     * Each score string is parsed to an int, with 0 when parsing fails, and then passed through
     * betweenZeroAndManFen. The "has" view gets weight 100 - score and the "empty" view gets
     * weight score. For example, a score of 70 gives weights 30 and 70. Writing the params back
     * with setLayoutParams makes the new weights take effect, which matters on recycled rows that
     * hold an earlier item's weights.
     */
    private void setPercent(ViewHolder holder, T item) {
        {
            LinearLayout.LayoutParams pSelfHas = (LinearLayout.LayoutParams) holder.viewSelfHas.getLayoutParams();
            LinearLayout.LayoutParams pSelfEmpty = (LinearLayout.LayoutParams) holder.viewSelfEmpty.getLayoutParams();
            int personalKnowledgeScore = NumberUtil.stringToInt(item.personalKnowledgeScore, 0);
            personalKnowledgeScore = NumberUtil.betweenZeroAndManFen(personalKnowledgeScore);
            pSelfHas.weight = 100 - personalKnowledgeScore;
            pSelfEmpty.weight = personalKnowledgeScore;
            holder.viewSelfHas.setLayoutParams(pSelfHas);
            holder.viewSelfEmpty.setLayoutParams(pSelfEmpty);
        }
        {
            LinearLayout.LayoutParams pClassHas = (LinearLayout.LayoutParams) holder.viewClassHas.getLayoutParams();
            LinearLayout.LayoutParams pClassEmpty = (LinearLayout.LayoutParams) holder.viewClassEmpty.getLayoutParams();
            int classKnowledgeScore = NumberUtil.stringToInt(item.classKnowledgeScore, 0);
            classKnowledgeScore = NumberUtil.betweenZeroAndManFen(classKnowledgeScore);
            pClassHas.weight = 100 - classKnowledgeScore;
            pClassEmpty.weight = classKnowledgeScore;
            holder.viewClassHas.setLayoutParams(pClassHas);
            holder.viewClassEmpty.setLayoutParams(pClassEmpty);
        }
        // The state name is looked up from the raw personal score string and not from the clamped
        // int used for the bars.
        holder.tvSelfStateName.setText(knowledgeBll.knowledgeStateName(knowledgeBll.scoreToKey(item.personalKnowledgeScore)));
    }

    /**
     * Builds "correct/count=percent%" from the Olo pair when its count parses to a nonzero value.
     * Otherwise it falls back to the Plo pair, and it stays "--" when both counts are 0 or
     * unparsable. For example, Olo values 3 and 4 give "3.0/4.0=" followed by
     * roundToZeroScale(75.0) and "%". The Doubles print with ".0" because they are concatenated
     * directly, and the zero check keeps the code from dividing by zero.
     */
    private String formatPCountOlo(T item) {
        String result = "--";
        Double pCorrectOlo = NumberUtil.stringToDouble(item.pCorrectOlo, 0.0);
        Double pCountOlo = NumberUtil.stringToDouble(item.pCountOlo, 0.0);
        if (pCountOlo != 0) {
            result = pCorrectOlo + "/" + pCountOlo + "=" + NumberUtil.roundToZeroScale(pCorrectOlo / pCountOlo * 100) + "%";
        } else {
            Double pCorrectPlo = NumberUtil.stringToDouble(item.pCorrectPlo, 0.0);
            Double pCountPlo = NumberUtil.stringToDouble(item.pCountPlo, 0.0);
            if (pCountPlo != 0) {
                result = pCorrectPlo + "/" + pCountPlo + "=" + NumberUtil.roundToZeroScale(pCorrectPlo / pCountPlo * 100) + "%";
            }
        }
        return result;
    }

    static class ViewHolder {
        public TextView tvTitle;
        public TextView tvKnowledgeScorePercent;
        public View viewSelfHas;
        public TextView tvSelfStateName;
        public View viewSelfEmpty;
        public View viewClassHas;
        public View viewClassEmpty;
    }
}
