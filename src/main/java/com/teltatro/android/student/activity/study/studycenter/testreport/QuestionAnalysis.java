/*
 * Shows the analysis of an assignment's questions, one pager page per question. The intent
 * supplies the scores and the assignment. No requests are queued, so postResult takes the question
 * groups and the tester's answers from ContextUtil's shared data, counts the questions and builds
 * the pages. When a page reports a change, it requests knowledge grades for its question, looks up
 * the tester's answer and loads a marking-page HTML template that has an AssignmentMarkingWebView
 * bridge attached. finish clears the shared data.
 */
package com.teltatro.android.student.activity.study.studycenter.testreport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.teltatro.android.student.model.entity.Assignment;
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

public class QuestionAnalysis extends BaseStudyActivity {

    /**
     * Question groups, each holding its questionWrappers. Filled from ContextUtil's shared data in
     * postResult, not from the intent.
     */
    ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = null;
    protected Assignment assignment = null;
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();

    /**
     * Tester answers matched to questions by questionWrapperBll.compare when a page loads its
     * HTML.
     */
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    protected QuestionViewPager questionViewPager = null;
    /**
     * Question count across all groups, computed once in postResult and shown on every page as the
     * denominator next to the page's position.
     */
    private int totalCount = 0;
    private double totalScore = 0;
    protected double adjustScore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_analysis, R.string.title_activity_question_analysis);
    }

    /**
     * Succeeds only when the serialized assignment extra is present. The score extras fall back to
     * 0.0 through stringToDouble, so a missing score alone does not fail. Any exception or a null
     * assignment shows the parameter error and finishes the activity.
     */
    @Override
    public boolean getIntentExtra(Intent intent) {
        boolean result = false;
        try {
            totalScore = NumberUtil.stringToDouble(intent.getStringExtra("totalScore"), 0.0);
            adjustScore = NumberUtil.stringToDouble(intent.getStringExtra("adjustScore"), 0.0);
            assignment = (Assignment) intent.getSerializableExtra("intentPutExtraNameAssignment");
            if (assignment != null) {
                result = true;
            }
        } catch (Exception ex) {
            Util.doException(ex);
            showErrorAndFinish(getString(R.string.error_param));
        }
        if (!result) {
            showErrorAndFinish(getString(R.string.error_param));
        }
        return result;
    }

    /**
     * Nothing is queued, so postResult ignores pResults and relies on shared data alone.
     */
    @Override
    protected void addParallels() {
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        ContextUtil contextUtil = ContextUtil.getInstance();
        list = (ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>) contextUtil.getShareData();
        testResultQuestionWrappers = (ArrayList<TestResultQuestionWrapper>) contextUtil.getShareDataOther();
        // Missing shared data becomes an empty list, so the count, the page loop and the answer
        // lookup see an empty list instead of null.
        if (list == null) {
            list = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
        }
        if (testResultQuestionWrappers == null) {
            testResultQuestionWrappers = new ArrayList<TestResultQuestionWrapper>();
        }
        totalCount = questionWrapperBll.calculationQuestionCount(list);
        setSlide();
    }

    @Override
    protected void initView() {
        questionViewPager = (QuestionViewPager) findViewById(R.id.question_view_pager);
        refreshAll();
    }

    /**
     * Flattens the groups into one QuestionSingleView per question, in group order, and hands the
     * pager both the grouped list and the flat views. With an empty list, no pages are built and
     * the pager is not initialized.
     */
    protected void setSlide() {
        if (Util.listNoEmpty(list)) {
            ArrayList<QuestionSingleView> views = new ArrayList<QuestionSingleView>();
            for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : list) {
                for (QuestionWrapper itemQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
                    views.add(new QuestionSingleView(mContext, R.layout.activity_up_achievement_question, itemQuestionWrapper,
                            new OnQuestionSingleViewChangedListener() {
                        @Override
                        public void onChanged(QuestionSingleView questionSingleView) {
                            initQuestion(questionSingleView);
                        }
                    }));
                }
            }
            questionViewPager.initView(list, views);
            // The jump waits 300 ms after the pager is initialized. The target comes from the
            // marking-page index extra. For example, "3" passes 3 to setCurrentItem, while values
            // below 1 leave the pager on its first page.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    int tempItemIndex = NumberUtil.stringToInt(getIntent().getStringExtra(
                            "intentPutExtraNameMarkingPageItemIndex"));
                    if (Util.listNoEmpty(list) && tempItemIndex >= 1) {
                        questionViewPager.setCurrentItem(tempItemIndex);
                    }
                }
            }, 300);
        }
    }

    /**
     * Runs each time a page reports a change, so every call builds a new PcxWebView wrapper and
     * sends a new knowledge-grade request for that page's question.
     */
    private void initQuestion(final QuestionSingleView questionSingleView) {
        View view = questionSingleView.getView();
        final PcxWebView tempWebView = new PcxWebView(mActivity);
        tempWebView.setWebView((WebView) view.findViewById(R.id.pxcWebViewMain), false);
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
        tvTotalCount.setText(NumberUtil.intToString(totalCount));
        // The page index is shifted by one for display. For example, index 0 with totalCount 12
        // shows 1 and 12.
        tvTotalProgress.setText(NumberUtil.intToString(questionSingleView.getIndex() + 1));
        StringUtil.displayHtml(tvTotalScore, StringUtil.span26a59a(questionSingleView.getQuestion().extTypeTitle));
        SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend,
                questionSingleView.getQuestion().id, false);
        // Both an error receive and a network failure still load the page, with a null knowledge
        // list, so the question is shown without grades.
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
            public void onFailure(String s, Throwable throwable) {
                loadWebViewHtml(null);
            }

            // The first TestResultQuestionWrapper that compare matches supplies the tester's
            // answer. If none matches, youAnswer stays an empty string.
            private void loadWebViewHtml(ArrayList<KnowledgeGradesWrapper> tempKnowledgeList) {
                String youAnswer = "";
                QuestionWrapper tempQuestionWrapper = questionSingleView.getQuestion();
                for (TestResultQuestionWrapper temp : testResultQuestionWrappers) {
                    if (questionWrapperBll.compare(tempQuestionWrapper, temp)) {
                        youAnswer = temp.testerAnswersContent;
                        break;
                    }
                }
                // The bridge is attached before loadFile, so the template's scripts can reach it
                // once the page loads. The template is chosen by typeOfHtmlTemplate from the
                // "markingpage" prefix and the question.
                tempWebView.addJavascriptInterface(new AssignmentMarkingWebView(mContext,
                        questionSingleView.getQuestion(), youAnswer, tempKnowledgeList));
                tempWebView.loadFile(questionWrapperBll.typeOfHtmlTemplate("markingpage",
                        questionSingleView.getQuestion()));
            }
        });
    }

    /**
     * After delayMillis, a worker thread sends the index in msg.obj to setItemHandler, which moves
     * the pager on the looper thread it was created on.
     */
    protected void postDelayedViewPagerCurrentItem(final int itemIndex, long delayMillis) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.obj = itemIndex;
                        setItemHandler.sendMessage(msg);
                    }
                }).start();
            }
        }, delayMillis);
    }

    Handler setItemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds a boxed int, so toString gives its digits. For example, itemIndex 5
            // becomes "5" and then 5. Anything that does not parse falls back to 0.
            int index = NumberUtil.stringToInt(msg.obj.toString(), 0);
            questionViewPager.setCurrentItem(index);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10004 triggers refreshAll. Every other code is ignored, whatever the
        // request code.
        switch (resultCode) {
            case 10004:
                refreshAll();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Clears the shared lists read in postResult, so they are not left in ContextUtil after
        // this screen closes.
        Util.clearContextShareData();
        super.finish();
    }

}
