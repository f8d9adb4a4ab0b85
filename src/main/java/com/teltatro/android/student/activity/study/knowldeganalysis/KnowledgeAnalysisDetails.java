/*
 * Shows one knowledge point passed in as a serialized KnowledgeGradesWrapper extra, and finishes
 * with an error when it is missing. The bottom button opens LearnAndDrillMainActivity on this
 * point as a knowledge-point chapter. Unless goLogin(10004) redirects, postResult hands the item
 * to a local HTML page through KnowledgeAnalysisDetailsWebView. A returned result code of 10004
 * reloads.
 */
package com.teltatro.android.student.activity.study.knowldeganalysis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.List;

/* *
 * 知识点详细
 */
public class KnowledgeAnalysisDetails extends BaseStudyActivity {

    private KnowledgeGradesWrapper mItem;

    private Button btnOrangeBottom;
    private PcxWebView pcxWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_analysis_details, R.string.title_activity_knowledge_analysis_details);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        try {
            // A failed read or cast is passed to Util.doException; mItem then stays null, and the
            // branch below finishes the activity.
            mItem = (KnowledgeGradesWrapper) intent.getSerializableExtra("intentPutExtraNameKnowledgeGradesWrapper");
        } catch (Exception ex) {
            Util.doException(ex);
        }
        if (mItem != null) {
            return true;
        } else {
            showErrorAndFinish(getString(R.string.error_param));
            return false;
        }
    }

    @Override
    protected void initView() {
        btnOrangeBottom = (Button) findViewById(R.id.btnOrangeBottom);
        btnOrangeBottom.setText("我要学习");
        btnOrangeBottom.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                IntentParams params = new IntentParams();
                // The chapter type enum value becomes an int and then a string; the item id goes
                // in as the chapter structure id.
                params.add("intentPutExtraSelfStudyRoomChapterTypeValue", NumberUtil.intToString(Integer.valueOf(Integer.valueOf(ChangeChapterType.KnowledgePoint.value() + ""))));
                params.add("intentPutExtraSelfStudyRoomChapterStructureId", mItem.itemId);
                startStudySubActivity(LearnAndDrillMainActivity.class, params);
            }
        });
        pcxWebView = new PcxWebView(mActivity);
        // pcxWebView is created before this call, as postResult uses it.
        refreshAll();
    }

    @Override
    protected void addParallels() {
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // 10004 is the same code onActivityResult checks, so coming back from a login with that
        // result reloads the page.
        if (!goLogin(10004)) {
            pcxWebView.addJavascriptInterface(new KnowledgeAnalysisDetailsWebView(mContext, mItem));
            pcxWebView.loadFile("page/knowldeganalysis/details.html");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode.
        switch (resultCode) {
            case 10004:
                refreshAll();
                break;
            default:
                break;
        }
    }

}
