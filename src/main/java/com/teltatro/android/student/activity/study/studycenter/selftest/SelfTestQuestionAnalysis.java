/*
 * Shows a paged, read-only analysis of self-test questions. It takes the grouped question list and
 * the tester's result records from ContextUtil's shared slots, which SelfTestReport fills before
 * starting it, and builds one page per question across all type groups. Whenever a page reports a
 * change, it fills the page header and asks the server for that question's knowledge grades. It
 * then loads a marking HTML template into the page's web view, together with the tester's own
 * answer. No request runs at startup, so postResult only lays out the pages; finish empties the
 * shared slots.
 */
package com.teltatro.android.student.activity.study.studycenter.selftest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.markingpage.AssignmentMarkingWebView;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;
import com.teltatro.android.student.widget.questionviewpage.OnQuestionSingleViewChangedListener;
import com.teltatro.android.student.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.student.widget.questionviewpage.QuestionViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自我测试题目解析
 */
public class SelfTestQuestionAnalysis extends BaseStudyActivity {

    /**
     * Type groups with their questions and answers, taken from the shared slot; every question in
     * every group becomes one page.
     */
    ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = null;
    /**
     * The tester's per-question records; loadWebViewHtml searches them for the answer text that
     * matches the current page's question.
     */
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    protected QuestionViewPager questionViewPager = null;
    private int totalCount = 0;//总数
    private double totalScore = 0;//总分值
    protected double adjustScore = 0;//得分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_test_question_analysis, R.string.title_activity_self_test_question_analysis);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // The caller must fill both shared slots. An empty question list or a null result list
        // ends the screen with the parameter error, while an empty result list is accepted and
        // leaves every answer blank.
        ContextUtil contextUtil = ContextUtil.getInstance();
        list = (ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>) contextUtil.getShareData();
        testResultQuestionWrappers = (ArrayList<TestResultQuestionWrapper>) contextUtil.getShareDataOther();
        if (Util.listNoEmpty(list) && testResultQuestionWrappers != null) {
            //初始化数据
            totalCount = questionWrapperBll.calculationQuestionCount(list);
            // Both scores arrive as string extras; missing or unparsable values become 0.
            totalScore = NumberUtil.stringToDouble(intent.getStringExtra("totalScore"),0);
            adjustScore = NumberUtil.stringToDouble(intent.getStringExtra("adjustScore"),0);
            return true;
        } else {
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        }
    }

    @Override
    protected void initView() {
        questionViewPager = (QuestionViewPager) findViewById(R.id.question_view_pager);
    }

    @Override
    protected void addParallels() {
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // addParallels queues nothing, so this step only builds the pages.
        setSlide();
    }


    /**
     * Slide填充
     */
    protected void setSlide() {
        // Pages follow group order, then question order within each group, so a page index counts
        // through the flattened list.
        if (Util.listNoEmpty(list)) {
            //QuestionViewPager
            ArrayList<QuestionSingleView> views = new ArrayList<>();
            for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : list) {
                for (QuestionWrapper itemQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
                    // Each page is filled through initQuestion whenever the pager reports that
                    // page changed.
                    views.add(new QuestionSingleView(mContext, R.layout.activity_up_achievement_question, itemQuestionWrapper, new OnQuestionSingleViewChangedListener() {
                        @Override
                        public void onChanged(QuestionSingleView questionSingleView) {
                            initQuestion(questionSingleView);
                        }
                    }));
                }
            }
            questionViewPager.initView(list, views);
            //跳转到指定题目
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int tempItemIndex = NumberUtil.stringToInt(SelfTestQuestionAnalysis.this.getIntent().getStringExtra("intentPutExtraNameMarkingPageItemIndex"));
                    if (Util.listNoEmpty(list)) {
                        if (tempItemIndex >= 1) {
                            questionViewPager.setCurrentItem(tempItemIndex);
                        }
                    }
                }
            }, 300);
        }
    }

    /**
     * 一个单独的题目
     */
    private void initQuestion(QuestionSingleView questionSingleView) {
        View view = questionSingleView.getView();
        // Each time a page is initialised, a new PcxWebView wrapper is bound to that page's
        // WebView.
        final PcxWebView tempWebView = new PcxWebView(mActivity);
        tempWebView.setWebView((WebView) view.findViewById(R.id.pxcWebViewMain), false);
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
        tvTotalCount.setText(NumberUtil.intToString(totalCount));
        // The progress label shows index + 1, so the first page reads 1.
        tvTotalProgress.setText(NumberUtil.intToString(questionSingleView.getIndex() + 1));
        StringUtil.displayHtml(tvTotalScore, StringUtil.span26a59a(questionSingleView.getQuestion().extTypeTitle));//题型
        //作答结果(中间)
        SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend, questionSingleView.getQuestion().id, false);
        sendKnowledgeGradesByQuestionId.send(new ApiReceiveHandler<ReceiveKnowledgeGradesByQuestionId>(mActivity) {
            @Override
            public void onSuccess(ReceiveKnowledgeGradesByQuestionId receive) {
                if (listReceiveNoError(receive)) {
                    loadWebViewHtml(receive.result);
                } else {
                    loadWebViewHtml(null);
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                loadWebViewHtml(null);
            }

            private void loadWebViewHtml(ArrayList<KnowledgeGradesWrapper> tempKnowledgeList) {
                String youAnswer = "";
                QuestionWrapper tempQuestionWrapper = questionSingleView.getQuestion();
                // The first record that compare matches supplies the tester's answer; with no
                // match the answer stays an empty string.
                for (TestResultQuestionWrapper temp : testResultQuestionWrappers) {
                    if (questionWrapperBll.compare(tempQuestionWrapper, temp)) {
                        youAnswer = temp.testerAnswersContent;
                        break;
                    }
                }
                // Added before loadFile, because a WebView only exposes an added JavaScript
                // interface to pages loaded after the call.
                tempWebView.addJavascriptInterface(new AssignmentMarkingWebView(mContext, questionSingleView.getQuestion(), youAnswer, tempKnowledgeList));
                // typeOfHtmlTemplate picks the template from the "markingpage" set for this
                // question.
                tempWebView.loadFile(questionWrapperBll.typeOfHtmlTemplate("markingpage", questionSingleView.getQuestion()));
            }
        });
    }

    @Override
    public void finish() {
        // Clears the shared slots when the screen closes, so the next screen that reads them does
        // not get this test's lists.
        Util.clearContextShareData();
        super.finish();
    }


}
