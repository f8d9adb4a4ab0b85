/*
 * Drives the marking page for a finished test. Once the base activity has loaded the questions and
 * the test result, it works out which answers still need marking by hand. It then either lists
 * them in an answer cart or, when none are left, submits the grade at once and opens the report.
 * An extra request, chained after the test-result request, fetches per-question correctness flags;
 * childrenPostResult stores them in testResultQuestionWrappers, which downloadOk and
 * toQuestionAnalysis then read. usePlace selects the page title and the improve flag of that
 * request, so subclasses change behaviour by overriding it. A broadcast receiver registered in
 * initView and released in onDestroy closes the page.
 */
package com.teltatro.android.student.activity.study.studycenter.markingpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.upachievement.SlideAnswerActivity;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.bll.ReportBll;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.AnswerCartItemHandler;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetQuestionCorrectFlagByTestResultId;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveSubmitOnlineTestGrade;
import com.teltatro.android.student.model.send.study.assignment.SendGetQuestionCorrectFlagByTestResultId;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.student.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业阅卷页面
 */
public class AssignmentMarkingPage extends SlideAnswerActivity {
    PullToRefreshScrollView svMain;
    /**
     * Key under which the correctness-flag request is added in
     * addTestResultByAssignmentSerialAfter and later looked up in childrenPostResult, so both
     * sides must use this same value.
     */
    private String keyGetQuestionCorrectFlagByTestResultId = "keyGetQuestionCorrectFlagByTestResultId";
    private boolean isCheckMarking = false;

    /**
     * Reset to 0 just before the correctness-flag request is built; the success dialog in
     * downloadOk uses its own local variable of the same name, not this field.
     */
    private int improveNum = 1;

    private int correctCount = 0;
    TextView tvAssignmentName;
    TextView tvTotalScore;
    TextView tvTestTime;
    Button btnAllAnalysis;
    /**
     * Answers that still need hand marking; starts as an empty list and is replaced by the
     * filtered result in downloadOk.
     */
    private ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> needMarkingList = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
    /**
     * Per-question correctness flags, null until childrenPostResult sets it to the response list
     * or, on an error response, to an empty list.
     */
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marking_page);
    }

    @Override
    protected void initView() {
        // Any broadcast with the action broadcastMarkingOk finishes this page; the matching
        // unregister is in onDestroy.
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverMarkingOk, "broadcastMarkingOk");
        // The title follows usePlace: 3 (this class) gives the assignment title, 1
        // (UpAchievementMarkingPage) gives the improvement title, and any other value gives a
        // generic one.
        if (usePlace() == 3)
            this.setSubActivityTitle("作业阅卷");
        else if (usePlace() == 1)
            this.setSubActivityTitle("变式提分阅卷");
        else
            this.setSubActivityTitle("阅卷");
        svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);
        tvAssignmentName = (TextView) findViewById(R.id.tvAssignmentName);
        tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
        tvTestTime = (TextView) findViewById(R.id.tvTestTime);

        // The button sits inside the linearAllAnalysis container, so it is looked up within that
        // view rather than from the activity root.
        btnAllAnalysis = (Button) findViewById(R.id.linearAllAnalysis).findViewById(R.id.btnGreenBottom);

        btnAllAnalysis.setText("我要阅卷");
    }

    @Override
    protected boolean isReport() {
        return false;
    }

    @Override
    protected boolean isMarking() {
        return true;
    }

    //查看试卷解析
    public void toQuestionAnalysis(boolean isAllAnalysis, int itemIndex) {
        if (goLogin())
            return;
        IntentParams intentParams = new IntentParams();
        intentParams.add("isAllAnalysis", isAllAnalysis);
        intentParams.add("totalScore", totalScore);
        // Refreshes useTimeNumber from the stored test result before it is passed on; without a
        // result the earlier value is kept.
        if (testResultWrapper != null)
            useTimeNumber = NumberUtil.stringToInt(testResultWrapper.useTime);
        intentParams.add("useTimeNumber", useTimeNumber);
        intentParams.add("intentPutExtraNameMarkingPageItemIndex", (itemIndex));
        intentParams.add("intentPutExtraNameAnswerCartUsePlace", usePlace());
        intentParams.addSerializable("intentPutExtraNameAssignment", assignment);
        // The two lists are handed over through ContextUtil's shared-data slots rather than the
        // intent, and the next activity is started right after they are set.
        ContextUtil.getInstance().setShareData(needMarkingList);
        ContextUtil.getInstance().setShareDataOther(testResultQuestionWrappers);
        intentParams.addSerializable("testResultWrapper", testResultWrapper);
        startStudySubActivity(AssignmentMarking.class, intentParams);
    }

    @Override
    protected boolean childrenGetIntentExtra(Intent intent) {
        return true;
    }

    @Override
    protected void downloadOk() {
        //阅卷过滤规则
        needMarkingList = questionWrapperBll.findNeedMarking(list);
        if (Util.listNoEmpty(needMarkingList)) {
            correctCount = questionWrapperBll.calculationCorrectCount(questionWrappers, testResultQuestionWrappers);
            tvAssignmentName.setText(assignment.title);
            tvTotalScore.setText("满分:" + NumberUtil.doubleToString(questionWrapperBll.calculationTotalScore(questionWrappers), "0") + "分");
            tvTestTime.setText("时间:" + NumberUtil.intToString(assignment.testTime, "0") + "分钟");
            ArrayList<QuestionWrapper> errorQuestionWrappers = new ArrayList<QuestionWrapper>();
            for (QuestionWrapper questionWrapper : questionWrappers) {
                if (!questionWrapper.extIsCorrect) {
                    errorQuestionWrappers.add(questionWrapper);
                }

            }

            // Each cart tap passes one less than the tapped position as the item index; for
            // example, position 3 opens index 2.
            questionWrapperBll.bindAnswerCart(AssignmentMarkingPage.this, (PullToRefreshListView) findViewById(R.id.pullrefresh), needMarkingList, false, new AnswerCartItemHandler() {
                @Override
                public void onClick(int itemIndex) {
                    toQuestionAnalysis(true, itemIndex - 1);
                }
            });

            // Returns the scroll view to the top once the cart has been bound.
            svMain.smoothScrollTo(0, 0);
            btnAllAnalysis.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    toQuestionAnalysis(true, -1);
                }
            });

        } else {
            //直接提交阅卷
            mContentView.hide();
            questionWrapperBll.submitTestMarking(totalScore, usePlace(), mActivity, mValues.userExtend, assignment, useTimeNumber, testResultQuestionWrappers, testResultWrapper, true, new ApiReceiveHandler<ReceiveSubmitOnlineTestGrade>(mActivity, true) {
                @Override
                public void onSuccess(final ReceiveSubmitOnlineTestGrade receive) {
                    if (receiveNoError(receive)) {
                        showSuccess("提交阅卷成功", new OpAfterHandler() {
                            @Override
                            public void onOk(DialogInterface dialog) {
                                super.onOk(dialog);
                                // This local improveNum, which stays 0 when the response has no
                                // result, is the value the report receives; the field of the same
                                // name is untouched.
                                int improveNum = 0;
                                if (receive.result != null)
                                    improveNum = NumberUtil.stringToInt(receive.result.improveNum);
                                // Sends the refresh broadcast through CourseBll, opens the report,
                                // then closes this page.
                                CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                                new ReportBll().toReport(AssignmentMarkingPage.this, assignment, improveNum, false, usePlace());
                                finish();
                            }
                        });
                    } else {
                        // An error response and a failed request both show the error and close the
                        // page, so the user is not left on the hidden content view.
                        showError("提交阅卷失败");
                        finish();
                    }
                }

                @Override
                public void onFailure(String responseString, Throwable error) {
                    super.onFailure(responseString, error);
                    showError("提交阅卷失败");
                    finish();
                }
            });
        }
    }

    @Override
    protected boolean childrenPostResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // Looks up the correctness-flag response by the same key that was used when the request
        // was added.
        ReceiveGetQuestionCorrectFlagByTestResultId receiveGetQuestionCorrectFlagByTestResultId = (ReceiveGetQuestionCorrectFlagByTestResultId) handler.getReceive(pResults, keyGetQuestionCorrectFlagByTestResultId);
        if (listReceiveNoError(receiveGetQuestionCorrectFlagByTestResultId)) {
            testResultQuestionWrappers = receiveGetQuestionCorrectFlagByTestResultId.result;//接口返回了
        } else {
            // On an error response this leaves an empty list rather than null for downloadOk and
            // toQuestionAnalysis.
            testResultQuestionWrappers = new ArrayList<TestResultQuestionWrapper>();
        }
        return true;
    }

    @Override
    protected void addTestResultByAssignmentSerialAfter(final Parallel pTestResultByAssignment, final TestResultWrapper tempTestResultWrapper, final Assignment tempAssignment) {//添加这个节点到综合查询
        // Appends a serial step after the test-result request, because the new request needs the
        // id of that test result.
        pTestResultByAssignment.addSerial(new SerialHandler() {
            @Override
            public Parallel createParallel(BaseReceive receive) {
                boolean improveFlag = false;
                boolean improveReport = false;
                // improveFlag is true only when usePlace is 1; the branch for 3 and any other
                // value leave it false. improveReport is always false, and improveNum is always
                // sent as 0.
                if (usePlace() == 1) {
                    improveFlag = true;
                } else if (usePlace() == 3) {
                    improveFlag = false;
                }
                improveNum = 0;
                SendGetQuestionCorrectFlagByTestResultId sendGetQuestionCorrectFlagByTestResultId = new SendGetQuestionCorrectFlagByTestResultId(mValues.userExtend, tempTestResultWrapper.id, improveFlag, improveReport, improveNum);
                Parallel parallel = new Parallel(sendGetQuestionCorrectFlagByTestResultId, ReceiveGetQuestionCorrectFlagByTestResultId.class, keyGetQuestionCorrectFlagByTestResultId);
                return parallel;
            }
        });
    }

    /**
     * Marks this page as the assignment case (3); subclasses override this to switch both the
     * title and the request flag.
     */
    @Override
    protected int usePlace() {
        return 3;
    }

    /**
     * Finishes the page on any broadcast it receives, whatever the intent holds.
     */
    private BroadcastReceiver broadcastReceiverMarkingOk = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in initView.
        Util.unregisterReceiver(mActivity, broadcastReceiverMarkingOk);
        super.onDestroy();
    }
}
