/*
 * Shows a page with a fixed title and fixed web address, using the layout and loading from
 * BaseTextTypeActivity.
 */
package com.teltatro.android.student.activity.study.studycenter.efficiencyevaluations;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseTextTypeActivity;

public class RankRole extends BaseTextTypeActivity {

    @Override
    protected int getTitleResID() {
        return R.string.title_activity_rank_role;
    }

    @Override
    protected String getWebViewUrl() {
        return "http://www.learning-site.example/app/student/rankingRules.html";
    }
}
