/*
 * Shows a test report: the assignment's title, full score and time limit, the student's correct
 * count and score, and, in use place 3, the completion rate, time used and a knowledge map link.
 * Data comes through the inherited request chain. childrenAddParallels and
 * addTestResultByAssignmentSerialAfter register extra requests tagged with the three key strings.
 * childrenPostResult pulls their responses out by those keys into fields, and downloadOk turns
 * those fields into view text and click handlers. usePlace(), read from the intent, selects which
 * rows and requests apply, and only values 1 and 3 have branches.
 */
package com.teltatro.android.student.activity.study.studycenter.testreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.knowldeganalysis.KnowledgeMap;
import com.teltatro.android.student.activity.study.studycenter.upachievement.SlideAnswerActivity;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.bll.AssignmentBll;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.AnswerCartItemHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.extend.AssignmentImproveHistory;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.RecommendOp;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentRStudent;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentRecommendByAssignmentId;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetQuestionCorrectFlagByTestResultId;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveTestResultByAssignment;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentRStudent;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentRecommendByAssignmentId;
import com.teltatro.android.student.model.send.study.assignment.SendGetQuestionCorrectFlagByTestResultId;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.student.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Report screen built on SlideAnswerActivity, whose inherited fields list, questionWrappers,
 * assignment, testResultWrapper, totalScore, totalCount and mParallels are read and written below.
 */
public class TestReport extends SlideAnswerActivity {
    AssignmentBll assignmentBll = new AssignmentBll();

    PullToRefreshScrollView svMain;
    TextView tvAssignmentName;
    TextView tvTotalScore;
    TextView tvTestTime;
    TextView tvCorrectCount;
    TextView tvAdjustScore;
    TextView tvAnsweredBase;
    TextView tvUseTime;
    Button btnErrorAnalysis;
    Button btnAllAnalysis;

    View linearCorrectCount;
    View linearAdjustScore;
    View linearAnsweredBase;
    View linearUseTime;

    View viewMaybeHide;
    View viewKnowledgeMap;
    View linearKnowledgeMap;

    Button btnKnowledgeMap;

    /**
     * Each key ties a request to its response: the same string is given to the Parallel
     * constructor and to handler.getReceive in childrenPostResult, so changing it on one side only
     * loses that response.
     */
    private String keyGetQuestionCorrectFlagByTestResultId = "keyGetQuestionCorrectFlagByTestResultId";
    private String keyRecommendByAssignmentId = "keyRecommendByAssignmentId";
    private String keyAssignmentR = "keyAssignmentR";


    private boolean isCheckMarking = false;
    /**
     * A 1-based position in the improvement history for use place 1, read from the intent in the
     * correct-flag request step and sent with that request; use place 3 sets it to 0.
     */
    private int improveNum = 1;

    private int correctCount = 0;
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = null;
    /**
     * Holds the questions from list that findNoCorrect reports as not correct, rebuilt in
     * downloadOk. It starts empty, so the error analysis before the download finishes shows the
     * all-correct message.
     */
    ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> errorList = new ArrayList<>();
    protected double adjustScore = 0;

    /**
     * Filled in childrenPostResult; downloadOk shows at most one of these, the first that
     * qualifies, in the title row.
     */
    private ArrayList<RecommendOp> selfTestRecommendOps = null;
    private View linearTitleRecommendOps;
    private TextView tvTitleSecond;
    private TextView tvRecommendOpTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_report);

        // The title is the test name for the current use place with a fixed suffix appended.
        String title = questionWrapperBll.tipTestName(usePlace()) + "报告";
        setSubActivityTitle(title);

    }

    @Override
    protected void initView() {
        svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);
        tvAssignmentName = (TextView) findViewById(R.id.tvAssignmentName);
        tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
        tvTestTime = (TextView) findViewById(R.id.tvTestTime);

        linearCorrectCount = findViewById(R.id.linearCorrectCount);
        linearAdjustScore = findViewById(R.id.linearAdjustScore);
        linearAnsweredBase = findViewById(R.id.linearAnsweredBase);
        linearUseTime = findViewById(R.id.linearUseTime);


        viewMaybeHide = findViewById(R.id.viewMaybeHide);
        viewKnowledgeMap = findViewById(R.id.viewKnowledgeMap);
        linearKnowledgeMap = findViewById(R.id.linearKnowledgeMap);

        // Each green button sits inside an included container and shares the id btnGreenBottom, so
        // it must be looked up under its own container rather than the whole layout.
        btnKnowledgeMap = (Button) linearKnowledgeMap.findViewById(R.id.btnGreenBottom);
        btnKnowledgeMap.setText(pcxGetString(R.string.title_activity_knowledge_map));

        // Only use places 3 and 1 change visibility here; any other value keeps what the layout
        // declares for these rows.
        if (usePlace() == 3) {
            linearAnsweredBase.setVisibility(View.VISIBLE);
            linearUseTime.setVisibility(View.VISIBLE);

            viewMaybeHide.setVisibility(View.VISIBLE);

            viewKnowledgeMap.setVisibility(View.VISIBLE);

            linearKnowledgeMap.setVisibility(View.VISIBLE);
            btnKnowledgeMap.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // assignment is null until the download completes, so an early tap is ignored;
                    // the assignment's testId, not its id, is what KnowledgeMap receives.
                    if (assignment != null) {
                        IntentParams intentParams = new IntentParams();
                        intentParams.add("intentPutExtraNameAssignmentTestId", assignment.testId);
                        startStudySubActivity(KnowledgeMap.class, intentParams);
                    }
                }
            });
        } else if (usePlace() == 1) {
            linearAnsweredBase.setVisibility(View.GONE);
            linearUseTime.setVisibility(View.GONE);

            viewMaybeHide.setVisibility(View.GONE);

            viewKnowledgeMap.setVisibility(View.GONE);

            linearKnowledgeMap.setVisibility(View.GONE);
        }

        // The four stat rows reuse one item layout, so value, title and image are found by the
        // same child ids under each row.
        tvCorrectCount = (TextView) linearCorrectCount.findViewById(R.id.completeItemValue);
        tvAdjustScore = (TextView) linearAdjustScore.findViewById(R.id.completeItemValue);
        tvAnsweredBase = (TextView) linearAnsweredBase.findViewById(R.id.completeItemValue);
        tvUseTime = (TextView) linearUseTime.findViewById(R.id.completeItemValue);


        TextView tempTvTitle;
        tempTvTitle = (TextView) linearAdjustScore.findViewById(R.id.completeItemTitle);
        tempTvTitle.setText("得分");
        tempTvTitle = (TextView) linearCorrectCount.findViewById(R.id.completeItemTitle);
        tempTvTitle.setText("题正确数");
        tempTvTitle = (TextView) linearAnsweredBase.findViewById(R.id.completeItemTitle);
        tempTvTitle.setText("题完成率");
        tempTvTitle = (TextView) linearUseTime.findViewById(R.id.completeItemTitle);
        tempTvTitle.setText("用时");

        ImageView imageView;
        imageView = (ImageView) linearCorrectCount.findViewById(R.id.completeItemImage);
        imageView.setImageResource(R.drawable.icon_test_report_correct_count);
        imageView = (ImageView) linearAdjustScore.findViewById(R.id.completeItemImage);
        imageView.setImageResource(R.drawable.icon_test_report_adjust_score);
        imageView = (ImageView) linearAnsweredBase.findViewById(R.id.completeItemImage);
        imageView.setImageResource(R.drawable.icon_test_report_answered_base);
        imageView = (ImageView) linearUseTime.findViewById(R.id.completeItemImage);
        imageView.setImageResource(R.drawable.icon_test_report_use_time);

        btnErrorAnalysis = (Button) findViewById(R.id.linearErrorAnalysis).findViewById(R.id.btnGreenBottom);
        btnErrorAnalysis.setText("错题解析");
        btnAllAnalysis = (Button) findViewById(R.id.linearAllAnalysis).findViewById(R.id.btnGreenBottom);
        btnAllAnalysis.setText("全部解析");

        linearTitleRecommendOps = findViewById(R.id.linearTitleRecommendOps);
        // Hidden until downloadOk finds a recommendation to show.
        linearTitleRecommendOps.setVisibility(View.GONE);
        tvTitleSecond = (TextView) findViewById(R.id.tvTitleSecond);
        tvRecommendOpTips = (TextView) findViewById(R.id.tvRecommendOpTips);

    }

    /**
     * Opens QuestionAnalysis for all questions or only the wrong ones, starting at itemIndex (-1
     * from the two buttons). Nothing happens unless goLogin() returns false. Error-only mode with
     * an empty errorList shows a message instead of opening the screen.
     */
    public void toQuestionAnalysis(boolean isAllAnalysis, int itemIndex) {
        if (!goLogin()) {
            if (isAllAnalysis || Util.listNoEmpty(errorList)) {
                ContextUtil contextUtil = ContextUtil.getInstance();

                // The question list and the correct flags go through the ContextUtil singleton
                // rather than the intent, while the scores, test result, assignment and user
                // extend travel as intent extras.
                if (isAllAnalysis) {
                    contextUtil.setShareData(list);
                } else {
                    contextUtil.setShareData(errorList);
                }
                contextUtil.setShareDataOther(testResultQuestionWrappers);

                IntentParams intentParams = new IntentParams();
                intentParams.add("adjustScore", adjustScore);
                intentParams.add("totalScore", totalScore);
                intentParams.addSerializable("testResultWrapper", testResultWrapper);
                intentParams.add("intentPutExtraNameMarkingPageItemIndex", itemIndex);
                intentParams.addSerializable("intentPutExtraNameAssignment", assignment);
                intentParams.addSerializable("intentPutExtraNameCourseUserExtend", mValues.userExtend);
                startStudySubActivity(QuestionAnalysis.class, intentParams);
            } else {
                showSuccess("全部正确,无需错题解析");
            }
        }
    }

    @Override
    protected boolean childrenGetIntentExtra(Intent intent) {
        return true;
    }

    @Override
    protected void downloadOk() {
        // Counts correct answers by matching questionWrappers against testResultQuestionWrappers,
        // which childrenPostResult sets to an empty list when its request fails.
        correctCount = questionWrapperBll.calculationCorrectCount(questionWrappers, testResultQuestionWrappers);

        tvAssignmentName.setText(assignment.title);
        tvTotalScore.setText("满分:" + NumberUtil.doubleToString(questionWrapperBll.calculationTotalScore(questionWrappers), "0") + "分");
        tvTestTime.setText("时间:" + NumberUtil.intToString(assignment.testTime, "0") + "分钟");

        // Renders as correct over total, for example 7/10 followed by the unit, with the correct
        // count passed through StringUtil.span26a59a and the whole string shown as HTML.
        StringUtil.displayHtml(tvCorrectCount, StringUtil.span26a59a(NumberUtil.intToString(correctCount)) + "/" + NumberUtil.intToString(totalCount) + "题");

        // Without a test result the score row keeps its layout text and adjustScore and totalScore
        // keep their earlier values.
        if (testResultWrapper != null) {

            if (usePlace() == 3) {
                // In use place 3 both scores come straight from the test result, parsed as doubles
                // with 0 as the fallback.
                adjustScore = NumberUtil.stringToDouble(testResultWrapper.adjustScore, (double) 0);
                this.totalScore = NumberUtil.stringToDouble(testResultWrapper.totalScore, (double) 0);

                // answeredBase is a fraction that is multiplied by 100, so 0.5 becomes 50 before
                // formatting and the percent sign.
                tvAnsweredBase.setText(NumberUtil.stringToString(NumberUtil.doubleToString(NumberUtil.stringToDouble(testResultWrapper.answeredBase, (double) 0) * 100), 2) + "%");

                // useTime is parsed as whole seconds, falling back to 0, and formatted by
                // DateUtil.secondToChina.
                int tempUserTime = NumberUtil.stringToInt(testResultWrapper.useTime, 0);
                tvUseTime.setText(DateUtil.secondToChina(tempUserTime));
            } else if (usePlace() == 1) {
                // scores come from the improvement history entry selected by improveNum
                adjustScore = 0;
                totalScore = 0;
                ArrayList<AssignmentImproveHistory> improveHistoryItems;
                AssignmentBll assignmentBll = new AssignmentBll();
                improveHistoryItems = assignmentBll.convertImproveHistoryItems(testResultWrapper.improveHistory);
                if (Util.listNoEmpty(improveHistoryItems)) {
                    // improveNum is 1-based, so improveNum 2 reads index 1; with a one-entry
                    // history that index is out of range and both scores stay 0.
                    int tempImproveNum = improveNum - 1;
                    if (tempImproveNum >= 0 && tempImproveNum < improveHistoryItems.size()) {
                        AssignmentImproveHistory assignmentImproveHistory = improveHistoryItems.get(tempImproveNum);
                        adjustScore = assignmentImproveHistory.improvedScore;
                        totalScore = assignmentImproveHistory.totalScore;
                    }
                } else {
                    adjustScore = 0;
                    totalScore = 0;
                }
            }

            // Inserting a line break before the equals sign moves the part of the score-percent
            // text from '=' onward onto a second line.
            tvAdjustScore.setText(assignmentBll.scorePercent(adjustScore, totalScore).replace("=", "\n="));
        }

        // Rebuilt on every download so the error-only analysis matches the list that was just
        // bound.
        errorList = questionWrapperBll.findNoCorrect(list);


        // The answer cart shows all questions, and tapping an item opens the full analysis at that
        // item.
        questionWrapperBll.bindAnswerCart(this, (PullToRefreshListView) findViewById(R.id.pullrefresh), list, true, new AnswerCartItemHandler() {
            @Override
            public void onClick(int itemIndex) {
                // The cart's index is lowered by one before it is used as the analysis page index.
                toQuestionAnalysis(true, itemIndex - 1);
            }
        });

        // Scrolls back to the top after the cart list is bound.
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


        // show the first recommended op that leads to another activity below the title
        boolean isShowTitleRecommendOps = false;
        if (Util.listNoEmpty(selfTestRecommendOps)) {
            for (RecommendOp temp : selfTestRecommendOps) {
                // isAssignableFrom is true when the target is TestReport or one of its supertypes,
                // so such ops are skipped and the row never links back to a report. Ops without a
                // target or not in recommend style are skipped too.
                if (temp != null && temp.subActivityClass != null && temp.isRecommendStyle && !temp.subActivityClass.isAssignableFrom(TestReport.class)) {
                    tvTitleSecond.setText(temp.btnText);
                    tvTitleSecond.setClickable(temp.clickable);
                    StringUtil.setText(tvRecommendOpTips, temp.tipsText);
                    tvTitleSecond.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if (!goLogin()) {
                                // temp is the loop variable captured by this listener, so the tap
                                // opens the op chosen above; goLogin() is checked again at tap
                                // time.
                                startStudySubActivity(temp.subActivityClass, temp.params);
                            }
                        }
                    });
                    isShowTitleRecommendOps = true;
                    break;
                }
            }
        }
        if (isShowTitleRecommendOps) {
            linearTitleRecommendOps.setVisibility(View.VISIBLE);
        } else {
            linearTitleRecommendOps.setVisibility(View.GONE);
        }
    }

    /**
     * Pulls each extra response out by its key. Any of them may be missing, for example the two
     * use place 3 requests in use place 1, so a missing response is passed on as null to
     * getRecommendOp.
     */
    @Override
    protected boolean childrenPostResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        //通过作业Id获取推荐的作业信息
        ReceiveAssignmentRStudent keyAssignmentR = handler.getReceive(pResults, this.keyAssignmentR);
        ReceiveAssignmentRecommendByAssignmentId keyRecommendByAssignmentId = handler.getReceive(pResults, this.keyRecommendByAssignmentId);
        selfTestRecommendOps = assignmentBll.getRecommendOp(keyRecommendByAssignmentId == null ? null : keyRecommendByAssignmentId.result, assignment, keyAssignmentR != null ? keyAssignmentR.result : null, true, testResultWrapper);

        ReceiveGetQuestionCorrectFlagByTestResultId receiveGetQuestionCorrectFlagByTestResultId = handler.getReceive(pResults, this.keyGetQuestionCorrectFlagByTestResultId);
        // On a failed or erroneous correct-flag response an empty list is stored, so later readers
        // get an empty list rather than null from this response.
        if (listReceiveNoError(receiveGetQuestionCorrectFlagByTestResultId)) {
            testResultQuestionWrappers = receiveGetQuestionCorrectFlagByTestResultId.result;
        } else {
            testResultQuestionWrappers = new ArrayList<TestResultQuestionWrapper>();
        }


        return true;
    }

    /**
     * Chains requests onto the test-result request: first the correct-flag request, then, in use
     * place 3 with an assignment, the recommendation request. Both read their values when
     * createParallel runs, not when they are registered.
     */
    @Override
    protected void addTestResultByAssignmentSerialAfter(Parallel pTestResultByAssignment, final TestResultWrapper tempTestResultWrapper, final Assignment tempAssignment) {


        pTestResultByAssignment.addSerial(new SerialHandler() {
            @Override
            public Parallel createParallel(final BaseReceive receive) {
                // Use place 1 asks for the improvement report at improveNum from the intent, 1
                // when missing. Use place 3 sends both flags false and improveNum 0. Any other
                // value sends false flags with improveNum unchanged.
                boolean improveFlag = false;
                boolean improveReport = false;

                if (usePlace() == 1) {
                    improveFlag = true;
                    improveReport = true;
                    improveNum = NumberUtil.stringToInt(getIntent().getStringExtra("intentPutExtraNameImproveNum"), 1);
                } else if (usePlace() == 3) {
                    improveFlag = false;
                    improveReport = false;
                    improveNum = 0;
                }

                //testResultId
                SendGetQuestionCorrectFlagByTestResultId sendGetQuestionCorrectFlagByTestResultId = new SendGetQuestionCorrectFlagByTestResultId(mValues.userExtend, tempTestResultWrapper.id, improveFlag, improveReport, improveNum);
                Parallel parallel = new Parallel<SendGetQuestionCorrectFlagByTestResultId, ReceiveGetQuestionCorrectFlagByTestResultId>(sendGetQuestionCorrectFlagByTestResultId, ReceiveGetQuestionCorrectFlagByTestResultId.class, keyGetQuestionCorrectFlagByTestResultId);
                return parallel;
            }
        });

        addAssignmentRecommendByAssignmentIdSerial(pTestResultByAssignment, mValues.section.id, tempTestResultWrapper, tempAssignment);

    }

    /**
     * The recommendation request is added only in use place 3 with a non-null assignment;
     * otherwise childrenPostResult finds no response under keyRecommendByAssignmentId.
     */
    private void addAssignmentRecommendByAssignmentIdSerial(Parallel pTestResultByAssignment, final String sectionId, final TestResultWrapper tempTestResultWrapper, final Assignment tempAssignment) {
        if (usePlace() == 3 && tempAssignment != null) {
            pTestResultByAssignment.addSerial(new SerialHandler<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId, ReceiveTestResultByAssignment>() {
                @Override
                public Parallel<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId> createParallel(final ReceiveTestResultByAssignment receive) {
                    // The start and end flags are computed by assignmentBll from this assignment,
                    // and its marking model is sent along with them.
                    SendAssignmentRecommendByAssignmentId sendAssignmentRecommendByAssignmentId = new SendAssignmentRecommendByAssignmentId(tempAssignment.id, mValues.courseId, sectionId, currentUser.userId, assignmentBll.startFlag(tempAssignment), assignmentBll.endFlag(tempAssignment), tempAssignment.markingModel, mValues.userExtend);
                    Parallel pAssignmentRecommendByAssignmentId = new Parallel<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId>(sendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId.class, keyRecommendByAssignmentId);
                    return pAssignmentRecommendByAssignmentId;
                }
            });
        }
    }

    @Override
    protected void childrenAddParallels() {
        // Keeps the base requests and appends the recommended-assignment request.
        super.childrenAddParallels();
        addAssignmentRStudentParallel();
    }

    private void addAssignmentRStudentParallel() {
        // Only use place 3 requests the recommended-assignment data that getRecommendOp later
        // consumes.
        if (usePlace() == 3) {
            String sectionId = mValues.section.id;
            SendAssignmentRStudent sendAssignmentRStudent = new SendAssignmentRStudent(mValues.chapterType, mValues.structureId, mValues.course.id, sectionId, currentUser.userId, mValues.userExtend);
            Parallel pAssignmentRStudent = new Parallel<SendAssignmentRStudent, ReceiveAssignmentRStudent>(sendAssignmentRStudent, ReceiveAssignmentRStudent.class, keyAssignmentR);
            mParallels.add(pAssignmentRStudent);
        }
    }

    /**
     * The intent extra is parsed on every call, so each branch above sees the same value as long
     * as the activity's intent stays the same.
     */
    @Override
    protected int usePlace() {
        // defaults to 3 when the intent carries no use place
        int temp = NumberUtil.stringToInt(getIntent().getStringExtra("intentPutExtraNameAnswerCartUsePlace"), 3);
        return temp;
    }

    @Override
    protected boolean isReport() {
        return true;
    }

    @Override
    protected boolean isMarking() {
        return false;
    }
}
