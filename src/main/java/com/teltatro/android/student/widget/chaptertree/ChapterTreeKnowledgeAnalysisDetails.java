/*
 * Hosts a web page that shows knowledge-analysis details for one KnowledgeGradesWrapper passed in
 * the launching intent. getIntentExtra reads that item and the shared IntentBaseStudyActivity from
 * ContextUtil; initView creates the PcxWebView and calls refreshAll, which joins both values into
 * a KnowledgeAnalysisDetailsWebView bridge and loads the bundled details page. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy ends the screen through
 * showErrorAndFinish, and finish clears ContextUtil's shared data before fading out.
 */
package com.teltatro.android.student.widget.chaptertree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.knowldeganalysis.KnowledgeAnalysisDetailsWebView;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.extend.IntentBaseStudyActivity;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

public class ChapterTreeKnowledgeAnalysisDetails
        extends BaseActivity {
    private KnowledgeGradesWrapper mItem;
    private PcxWebView pcxWebView;

    private IntentBaseStudyActivity intentBaseStudyActivity;

    /**
     * Registered in onCreate under the action name given there; any matching broadcast ends this
     * screen via showErrorAndFinish.
     */
    private BroadcastReceiver sectionNoUserCantLoginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,
                              Intent intent) {
            showErrorAndFinish("");
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_tree_knowledge_analysis_details, R.string.title_activity_chapter_tree_knowledge_analysis_details);
        Util.registerBroadcastReceiver(mActivity, sectionNoUserCantLoginBroadcastReceiver, "broadcastSectionNoUserCantLoginAction");
    }

    @Override
    protected void initView() {
        // Must be created before refreshAll runs, since refreshAll dereferences pcxWebView.
        pcxWebView = new PcxWebView(mActivity);
        refreshAll();
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        intentBaseStudyActivity = ContextUtil.getInstance().getIntentBaseStudyActivity();

        try {
            // A missing extra gives null and an extra of another type throws ClassCastException,
            // which is caught and logged; both cases end at the null check below.
            mItem = (KnowledgeGradesWrapper) intent.getSerializableExtra("intentPutExtraNameKnowledgeGradesWrapper");
        } catch (Exception e) {
            Util.doException(e);
        }
        if (mItem == null) {
            showErrorAndFinish(getString(R.string.error_param));
            return false;
        }
        return true;
    }

    @Override
    public void refreshAll() {
        // Each call builds a new bridge from mItem and the shared activity data and registers it
        // before loading the page, so the page's scripts can reach it.
        KnowledgeAnalysisDetailsWebView knowledgeAnalysisDetailsWebView = new KnowledgeAnalysisDetailsWebView(mContext, mItem);
        knowledgeAnalysisDetailsWebView.setIntentBaseStudyActivity(intentBaseStudyActivity);
        pcxWebView.addJavascriptInterface(knowledgeAnalysisDetailsWebView);
        pcxWebView.loadFile("page/knowldeganalysis/details.html");
    }

    @Override
    public void finish() {
        // Cleared before super.finish, so the shared data read in getIntentExtra is gone from
        // ContextUtil once this screen closes.
        ContextUtil.getInstance().clearShareData();
        super.finish();
        Anim.fadeInOut(mActivity);
    }

    @Override
    protected void onDestroy() {
        Util.unregisterReceiver(mActivity, sectionNoUserCantLoginBroadcastReceiver);
        super.onDestroy();
    }
}
