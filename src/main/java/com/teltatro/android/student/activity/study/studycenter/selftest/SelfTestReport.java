/*
 * Shows the score summary after a self-test and routes to the analysis screen. It reads the
 * grouped questions and the tester's results from ContextUtil's shared slots, then flattens the
 * groups to count correct answers and add up scores. It fills the two summary tiles and binds an
 * answer cart that lists every group's questions. The cart and both bottom buttons all go through
 * toQuestionAnalysis, which puts either the full list or only the wrongly answered groups back
 * into the shared slots and starts SelfTestQuestionAnalysis with the scores and a start index.
 */
package com.teltatro.android.student.activity.study.studycenter.selftest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.AnswerCartItemHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.student.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class SelfTestReport extends BaseStudyActivity {
    private ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = null;
    private ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = null;
    private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    /**
     * Wrongly answered groups found by findNoCorrect in postResult; they are handed to the
     * analysis screen for error-only review.
     */
    private ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> errorList = new ArrayList<>();
    protected int totalCount = 0;//总数
    protected double totalScore = 0;//总分值
    /**
     * Starts at 0 and, in postResult, gains the score of each question marked correct.
     */
    protected double adjustScore = 0;//得分
    /**
     * 主内容
     */
    private PullToRefreshScrollView svMain;
    private TextView tvCorrectCount;
    private TextView tvAdjustScore;
    Button btnErrorAnalysis;
    Button btnAllAnalysis;
    View linearCorrectCount;
    View linearAdjustScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_test_report, R.string.title_activity_self_test_report);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        ContextUtil contextUtil = ContextUtil.getInstance();
        list = (ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>) contextUtil.getShareData();
        testResultQuestionWrappers = (ArrayList<TestResultQuestionWrapper>) contextUtil.getShareDataOther();
        // An empty question list or a null result list ends the screen with the parameter error;
        // an empty result list is accepted.
        if (Util.listNoEmpty(list) && testResultQuestionWrappers != null) {
            return true;
        } else {
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        }
    }


    @Override
    protected void initView() {
        svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);
        linearCorrectCount = findViewById(R.id.linearCorrectCount);
        linearAdjustScore = findViewById(R.id.linearAdjustScore);
        // Both tiles reuse one item layout, so each value, title and image is looked up inside its
        // own container instead of by a unique id.
        tvCorrectCount = (TextView) linearCorrectCount.findViewById(R.id.completeItemValue);
        tvAdjustScore = (TextView) linearAdjustScore.findViewById(R.id.completeItemValue);
        ((TextView) linearAdjustScore.findViewById(R.id.completeItemTitle)).setText("得分");
        ((TextView) linearCorrectCount.findViewById(R.id.completeItemTitle)).setText("题正确数");
        ((ImageView) linearCorrectCount.findViewById(R.id.completeItemImage)).setImageResource(R.drawable.icon_test_report_correct_count);
        ((ImageView) linearAdjustScore.findViewById(R.id.completeItemImage)).setImageResource(R.drawable.icon_test_report_adjust_score);
        //底部
        btnErrorAnalysis = (Button) findViewById(R.id.linearErrorAnalysis).findViewById(R.id.btnGreenBottom);
        btnErrorAnalysis.setText("错题解析");
        // Both bottom buttons share the btnGreenBottom id, so each is found under its own
        // container.
        btnAllAnalysis = (Button) findViewById(R.id.linearAllAnalysis).findViewById(R.id.btnGreenBottom);
        btnAllAnalysis.setText("全部解析");
    }

    @Override
    protected void addParallels() {
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // Groups without questions are skipped, so the totals cover only real questions.
        ArrayList<QuestionWrapper> questionWrappers = new ArrayList<>();
        for (AssignmentOfQuestionTypeAndQuestionAndAnswer temp : list) {
            if (Util.listNoEmpty(temp.questionWrappers)) {
                questionWrappers.addAll(temp.questionWrappers);
            }
        }
        //初始化数据
        int correctCount = questionWrapperBll.calculationCorrectCount(questionWrappers, testResultQuestionWrappers);
        // Adds up the score of each question marked extIsCorrect, counting a score that does not
        // parse as 0. For example, questions worth "5", "3" and "2" with the first and last
        // correct give adjustScore 7 and totalCount 3.
        for (QuestionWrapper temp : questionWrappers) {
            if (temp.extIsCorrect) {
                adjustScore += NumberUtil.stringToDouble(temp.score,0.0);
            }
        }
        totalCount = questionWrappers.size();
        totalScore = questionWrapperBll.calculationTotalScore(questionWrappers);
        //填充数据
        StringUtil.displayHtml(tvAdjustScore, StringUtil.span26a59a(NumberUtil.doubleToString(adjustScore)) + "/" + NumberUtil.doubleToString(totalScore) + "分");
        StringUtil.displayHtml(tvCorrectCount, StringUtil.span26a59a(NumberUtil.intToString(correctCount)) + "/" + NumberUtil.intToString(totalCount) + "题");
        errorList = questionWrapperBll.findNoCorrect(list);
        // The clicked index is passed on minus one, and the analysis screen only jumps for values
        // of 1 or more. Item 1 becomes 0 and opens on the first page; item 5 becomes 4 and opens
        // page index 4.
        questionWrapperBll.bindAnswerCart(this, ((PullToRefreshListView) findViewById(R.id.pullrefresh)), list, true, new AnswerCartItemHandler() {
            @Override
            public void onClick(int itemIndex) {
                toQuestionAnalysis(true, itemIndex - 1);
            }
        });
        // Scrolls the main view back to the top once the cart has been filled.
        svMain.smoothScrollTo(0, 0);
        btnAllAnalysis.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toQuestionAnalysis(true, -1);
            }
        });
        btnErrorAnalysis.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toQuestionAnalysis(false, -1);
            }
        });
    }

    /**
     * Does nothing when goLogin() returns true. Error-only review with no wrong groups shows a
     * notice instead of opening an empty analysis. Otherwise it fills both shared slots before
     * starting the analysis screen, because that screen's getIntentExtra reads them: the full list
     * or errorList goes in the first slot and the same results in the second.
     */
    public void toQuestionAnalysis(boolean isAllAnalysis, int itemIndex) {
        if (!goLogin()) {
            if (!isAllAnalysis && !Util.listNoEmpty(errorList)) {
                showSuccess("全部正确,无需错题解析");
            } else {
                ContextUtil contextUtil = ContextUtil.getInstance();
                if (isAllAnalysis) {
                    contextUtil.setShareData(list);
                } else {
                    ContextUtil.getInstance().setShareData(errorList);
                }
                contextUtil.setShareDataOther(testResultQuestionWrappers);
                IntentParams intentParams = new IntentParams();
                intentParams.add("totalScore", totalScore);
                intentParams.add("adjustScore", adjustScore);
                // -1, sent by both buttons, means start on the first page.
                intentParams.add("intentPutExtraNameMarkingPageItemIndex", itemIndex);
                startStudySubActivity(SelfTestQuestionAnalysis.class, intentParams);
            }
        }
    }

    @Override
    public void finish() {
        // Empties the shared slots when this screen closes.
        Util.clearContextShareData();
        super.finish();
    }

}
