/*
 * Runs a marking screen where the user scores answered questions one page at a time, then submits
 * all the scores together. Question groups and per-question result records are read from
 * ContextUtil shared data. Assignment, totals and options come from the intent. setSlide flattens
 * the groups into one QuestionSingleView per question, and initQuestion sets up each page whenever
 * the pager reports it. Entered scores are written into the matching TestResultQuestionWrapper in
 * the shared testResultQuestionWrappers list, which the submit handler on the title button sends
 * as a whole. A successful submit refreshes listeners, opens the report and finishes, and finish
 * clears the shared data.
 */
package com.teltatro.android.student.activity.study.studycenter.markingpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.bll.ReportBll;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveSubmitOnlineTestGrade;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;
import com.teltatro.android.student.widget.questionviewpage.OnQuestionSingleViewChangedListener;
import com.teltatro.android.student.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.student.widget.questionviewpage.QuestionViewPager;

import java.util.ArrayList;
import java.util.List;

public class AssignmentMarking extends BaseStudyActivity {
    /**
     * Question groups taken from ContextUtil shared data; each group's questionWrappers are paged
     * in nested order.
     */
    ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = null;
    protected Assignment assignment = null;
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    protected QuestionViewPager questionViewPager = null;
    private boolean isAllAnalysis = false;//是否全题解析
    /**
     * Computed from list by calculationQuestionCount; the last-page test index >= totalCount - 1
     * relies on it matching the flattened page count built in setSlide.
     */
    private int totalCount = 0;//总题数
    /**
     * Whole-assignment full marks from the intent, shown on every page and passed to the
     * submission; 0.0 when the extra is missing.
     */
    private double totalScore = 0;//总分
    TestResultWrapper testResultWrapper = null;
    /**
     * Result records shared with the calling screen; the next button writes scores into them and
     * the title button submits them, so both paths see the same list.
     */
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    TextView tvTitleRightSave = null;
    /**
     * Passed through to submitTestMarking unchanged; 0 when the extra is absent or not a number.
     */
    int useTimeNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_assignment_marking);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        boolean result = false;
        try {
            totalScore = NumberUtil.stringToDouble(intent.getStringExtra("totalScore"), 0.0);
            isAllAnalysis = BaseBll.checkFlagIsTrue(NumberUtil.stringToInt(intent.getStringExtra("isAllAnalysis"), 0));
            useTimeNumber = NumberUtil.stringToInt(intent.getStringExtra("useTimeNumber"), 0);
            assignment = (Assignment) intent.getSerializableExtra("intentPutExtraNameAssignment");
            ContextUtil contextUtil = ContextUtil.getInstance();
            list = (ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>) contextUtil.getShareData();
            testResultQuestionWrappers = (ArrayList) contextUtil.getShareDataOther();
            testResultWrapper = (TestResultWrapper) intent.getSerializableExtra("testResultWrapper");
            // An empty list keeps later loops and the submission free of null; with it no entered
            // score has anywhere to be stored.
            if (testResultQuestionWrappers == null) {
                testResultQuestionWrappers = new ArrayList<>();
            }
            if (assignment != null && Util.listNoEmpty(list)) {
                result = true;
            }
            totalCount = questionWrapperBll.calculationQuestionCount(list);
        } catch (Exception ex) {
            Util.doException(ex);
            showErrorAndFinish(getString(R.string.error_param));
            return false;
        }
        if (!result) {
            showErrorAndFinish(getString(R.string.error_param));
        }
        return result;
    }

    @Override
    protected void addParallels() {
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // The parallel results are ignored; only the pages are built.
        setSlide();
    }

    @Override
    protected void initView() {
        tvTitleRightSave = (TextView) findViewById(R.id.tvTitleRightSave);
        tvTitleRightSave.setClickable(true);
        // This listener is the single submit path; the next button on the last page reaches it
        // through performClick.
        tvTitleRightSave.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Sends the result list with every score entered so far; a question whose score
                // was never confirmed keeps the tScore it arrived with.
                questionWrapperBll.submitTestMarking(totalScore, usePlace(), mActivity, mValues.userExtend,
                        assignment, useTimeNumber, testResultQuestionWrappers, testResultWrapper, false,
                        new ApiReceiveHandler<ReceiveSubmitOnlineTestGrade>(mActivity, true) {
                            @Override
                            public void onSuccess(final ReceiveSubmitOnlineTestGrade receive) {
                                // On a reported error the screen stays open with an error dialog,
                                // so the user can submit again.
                                if (receiveNoError(receive)) {
                                    showSuccess("提交阅卷成功", new OpAfterHandler() {
                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            // improveNum stays 0 when the response carries no
                                            // result, and is forwarded to the report.
                                            int improveNum = 0;
                                            if (receive.result != null) {
                                                improveNum = NumberUtil.stringToInt(receive.result.improveNum);
                                            }
                                            // The broadcasts go out before the report opens and
                                            // the screen finishes, so listening screens can
                                            // refresh.
                                            CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                                            Util.sendBroadcast(mActivity, "broadcastMarkingOk");
                                            ReportBll reportBll = new ReportBll();
                                            reportBll.toReport(AssignmentMarking.this, assignment, improveNum, false, usePlace());
                                            finish();
                                        }
                                    });
                                } else {
                                    showError("提交阅卷失败");
                                }
                            }

                            @Override
                            public void onFailure(String s, Throwable throwable) {
                                super.onFailure(s, throwable);
                                showError("提交阅卷失败");
                            }
                        });
            }
        });
        // usePlace falls back to 3 when the extra is missing, giving the 作业阅卷 title by default.
        if (usePlace() == 3) {
            setSubActivityTitle("作业阅卷");
        } else if (usePlace() == 1) {
            setSubActivityTitle("变式提分阅卷");
        } else {
            setSubActivityTitle("阅卷");
        }
        questionViewPager = (QuestionViewPager) findViewById(R.id.question_view_pager);
        refreshAll();
    }

    /**
     * Builds pages by flattening the groups; for example, groups holding 3 and 2 questions give 5
     * pages, and each page calls initQuestion whenever the pager reports it changed.
     */
    protected void setSlide() {
        ArrayList<QuestionSingleView> views = new ArrayList<QuestionSingleView>();
        for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : list) {
            for (QuestionWrapper itemQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
                views.add(new QuestionSingleView(mContext, R.layout.activity_marking_page_question, itemQuestionWrapper, new OnQuestionSingleViewChangedListener() {
                    @Override
                    public void onChanged(QuestionSingleView questionSingleView) {
                        initQuestion(questionSingleView);
                    }
                }));
            }
        }
        questionViewPager.initView(list, views);

        // After 300 ms, jumps to the page index passed in the intent; a missing or 0 index leaves
        // the first page showing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                int tempItemIndex = NumberUtil.stringToInt(getIntent().getStringExtra("intentPutExtraNameMarkingPageItemIndex"));
                if (Util.listNoEmpty(list) && tempItemIndex >= 1) {
                    questionViewPager.setCurrentItem(tempItemIndex);
                }
            }
        }, 300);
    }

    /**
     * Sets up one page: web view, keyboard hiding, the next button, marking input visibility,
     * progress and score labels, then fetches knowledge grades and loads the page HTML. It runs on
     * every change callback, creating a new PcxWebView wrapper and new listeners each time.
     */
    private void initQuestion(final QuestionSingleView questionSingleView) {
        View view = questionSingleView.getView();
        final PcxWebView tempWebView = new PcxWebView(mActivity);
        Button btnNextQuestion = (Button) view.findViewById(R.id.btnNextQuestion);
        tempWebView.setWebView((WebView) view.findViewById(R.id.pxcWebViewMain), false);
        TextView tvEachQuestionScore = (TextView) view.findViewById(R.id.tvEachQuestionScore);
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
        View tvNoMarkingTips = view.findViewById(R.id.tvNoMarkingTips);
        final EditText tvCompletionAnswer = (EditText) view.findViewById(R.id.tvCompletionAnswer);
        final QuestionWrapper tempQuestionWrapper = questionSingleView.getQuestion();
        // Upper bound for this question's score; with a missing score it is 0.0, so only 0 is then
        // accepted.
        final double questionWrapperScore = NumberUtil.stringToDouble(tempQuestionWrapper.score, 0.0);

        // Both touch listeners return false so the touch still reaches the web view or page after
        // the keyboard is hidden.
        tempWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(mActivity);
                return false;
            }
        });
        questionSingleView.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(mActivity);
                return false;
            }
        });

        // The last page labels its button as submit, matching the branch below that submits
        // instead of advancing.
        if (questionSingleView.getIndex() >= totalCount - 1) {
            btnNextQuestion.setText(pcxGetString(R.string.field_submit_title));
        } else {
            btnNextQuestion.setText(pcxGetString(R.string.next_question));
        }
        btnNextQuestion.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Util.hideSoftInput(mActivity);
                // Questions that need no marking just advance, recording no score.
                if (!questionWrapperBll.isNeedMarking(tempQuestionWrapper)) {
                    postDelayedViewPagerCurrentItem(questionSingleView.getIndex() + 1, 10);
                } else {
                    String strUserScore = tvCompletionAnswer.getText().toString();
                    if (Util.stringIsEmpty(strUserScore)) {
                        showError("请输入分数");
                    } else {
                        // Text that cannot be parsed becomes -1.0 and fails the < 0 check; with a
                        // maximum of 5, "6" and "abc" are rejected while "4.5" is accepted.
                        Double userScore = NumberUtil.stringToDouble(strUserScore, -1.0);
                        if (userScore > questionWrapperScore || userScore < 0) {
                            showError("请输入正确的分数");
                        } else {
                            // Only the first record that compare matches gets the score, stored as
                            // a string; if none matches, nothing is stored and the page still
                            // advances.
                            if (Util.listNoEmpty(testResultQuestionWrappers)) {
                                int testResultQuestionWrappersCount = testResultQuestionWrappers.size();
                                for (int i = 0; i < testResultQuestionWrappersCount; i++) {
                                    TestResultQuestionWrapper tempTestResultQuestionWrapper = testResultQuestionWrappers.get(i);
                                    if (questionWrapperBll.compare(tempQuestionWrapper, tempTestResultQuestionWrapper)) {
                                        tempTestResultQuestionWrapper.tScore = NumberUtil.doubleToString(userScore);
                                        testResultQuestionWrappers.set(i, tempTestResultQuestionWrapper);
                                        break;
                                    }
                                }
                            }
                            // On the last page the click goes through the title button so
                            // submission uses one set of handlers.
                            if (questionSingleView.getIndex() >= totalCount - 1) {
                                tvTitleRightSave.performClick();
                            } else {
                                postDelayedViewPagerCurrentItem(questionSingleView.getIndex() + 1, 10);
                            }
                        }
                    }
                }
            }
        });
        // Exactly one of the tip or the score input is shown, following the same isNeedMarking
        // test the button uses.
        if (!questionWrapperBll.isNeedMarking(tempQuestionWrapper)) {
            tvNoMarkingTips.setVisibility(View.VISIBLE);
            tvCompletionAnswer.setVisibility(View.GONE);
        } else {
            tvCompletionAnswer.setVisibility(View.VISIBLE);
            tvNoMarkingTips.setVisibility(View.GONE);
        }
        tvTotalCount.setText(NumberUtil.intToString(totalCount));
        // Progress is 1-based: page index 0 shows 1 of totalCount.
        tvTotalProgress.setText(NumberUtil.intToString(questionSingleView.getIndex() + 1));
        StringUtil.displayHtml(tvEachQuestionScore, StringUtil.span26a59a("分数:" + StringUtil.span26a59a(NumberUtil.doubleToString(questionWrapperScore))));
        StringUtil.displayHtml(tvTotalScore, StringUtil.span26a59a(questionSingleView.getQuestion().extTypeTitle) + "  满分:"
                + StringUtil.span26a59a(NumberUtil.doubleToString(totalScore, "0"))
                + "分");
        // The page HTML is loaded on every outcome: with the grade list on success, and with null
        // on an error response or a failure, so the question still renders.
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
            public void onFailure(String s, Throwable throwable) {
                loadWebViewHtml(null);
            }

            // The tester's answer is taken from the first matching result record, or is empty when
            // none matches.
            private void loadWebViewHtml(ArrayList<KnowledgeGradesWrapper> tempKnowledgeList) {
                String youAnswer = "";
                QuestionWrapper tempQuestionWrapper = questionSingleView.getQuestion();
                for (TestResultQuestionWrapper temp : testResultQuestionWrappers) {
                    if (questionWrapperBll.compare(tempQuestionWrapper, temp)) {
                        youAnswer = temp.testerAnswersContent;
                        break;
                    }
                }
                // The JavaScript interface is added before loadFile so the template can reach the
                // question, answer and grades as it loads.
                tempWebView.addJavascriptInterface(new AssignmentMarkingWebView(mContext, questionSingleView.getQuestion(), youAnswer, tempKnowledgeList));
                tempWebView.loadFile(questionWrapperBll.typeOfHtmlTemplate("markingpage", questionSingleView.getQuestion()));
            }
        });
    }

    // The page switch is posted back to the main thread through setItemHandler
    protected void postDelayedViewPagerCurrentItem(final int itemIndex, long delayMillis) {
        // After the delay, a worker thread sends the index to setItemHandler, whose handler runs
        // the page change on the thread that created it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = new Message();
                        msg.obj = itemIndex;
                        setItemHandler.sendMessage(msg);
                    }
                }).start();
            }
        }, delayMillis);
    }

    /**
     * Created with the activity, so it is bound to the main looper; msg.obj holds a boxed int that
     * is turned back into an index, falling back to 0.
     */
    Handler setItemHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int index = NumberUtil.stringToInt(msg.obj.toString(), 0);
            questionViewPager.setCurrentItem(index);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10004 reloads the screen; the request code is not checked.
        switch (resultCode) {
            case 10004:
                refreshAll();
                break;
        }
    }

    /**
     * Read fresh from the intent on each call, defaulting to 3 when the extra is missing or not a
     * number.
     */
    protected int usePlace() {
        int temp = NumberUtil.stringToInt(this.getIntent().getStringExtra("intentPutExtraNameAnswerCartUsePlace"), 3);
        return temp;
    }

    @Override
    public void finish() {
        // Clears the shared lists read in getIntentExtra whenever this screen finishes, including
        // after a submit.
        Util.clearContextShareData();
        super.finish();
    }
}
