/*
 * Builds the study center screen: it sends a set of requests, then fills a recommendation panel, a
 * three-row suggestion list and a learning-history list from the replies. addParallels queues the
 * requests in mParallels, each tagged with one of the key strings, and postResult looks each reply
 * up by that same key, so renaming a key in one place breaks the other. The assignment request is
 * a chain: the student report's recommendId drives an assignment-by-id request, and that
 * assignment drives the recommendation request. If any link is missing, the screen falls back to
 * the no-recommendation panel. The efficiency reply is kept in fields so the "more" click can pass
 * it on to EfficiencyEvaluations.
 */
package com.teltatro.android.student.activity.study.studycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.efficiencyevaluations.EfficiencyEvaluations;
import com.teltatro.android.student.adapter.StudyCenterHistoryAdapter;
import com.teltatro.android.student.adapter.StudyCenterSuggestAdapter;
import com.teltatro.android.student.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.student.bll.AssignmentBll;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.AssignmentReportStudent;
import com.teltatro.android.student.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.student.model.entity.EfficiencyEvaluationWrapper;
import com.teltatro.android.student.model.entity.SelfStudyDetailWrapper;
import com.teltatro.android.student.model.entity.enums.StudyCenterSuggestType;
import com.teltatro.android.student.model.entity.extend.RecommendOp;
import com.teltatro.android.student.model.entity.extend.StudyCenterHistory;
import com.teltatro.android.student.model.entity.extend.StudyCenterSuggest;
import com.teltatro.android.student.model.receive.study.ReceiveGetEfficiencyEvaluations;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentRStudent;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentRecommendByAssignmentId;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetSelfStudyDetailByUser;
import com.teltatro.android.student.model.send.study.SendGetEfficiencyEvaluations;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentRStudent;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentRecommendByAssignmentId;
import com.teltatro.android.student.model.send.study.assignment.SendGetSelfStudyDetailByUser;
import com.teltatro.android.student.widget.circleimage.CircleImageView;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.student.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * mView, mParallels, mValues, currentUser and mContentView are inherited, and so are the refresh
 * hooks overridden at the bottom.
 */
public class StudyCenter extends StudyMainActivityFragment {

    private PullToRefreshScrollView svMain;
    /**
     * One helper instance is used both to build the recommendation request (start and end flags)
     * and to format and bind the recommendation panel.
     */
    private AssignmentBll assignmentBll = new AssignmentBll();

    private TextView tvAssignmentTitle;
    private TextView tvOpTitle;

    private View layoutNoRecommend;
    private TextView tvNoRecommend;

    private View layoutRecommend;
    private TextView tvAdjustScorePercent;
    private TextView tvImprovedScorePercent;
    private TextView tvStudyEffice;
    private TextView tvStudyEfficeNum;
    private View layoutStudyEfficeMore;
    private TextView tvRecommendModelTitle;

    private View layoutFollowMe;

    private PcxPager pcxPagerSuggest;
    private PcxPager pcxPagerHistory;

    /**
     * Holds the whole efficiency reply from the last refresh. It is overwritten on every
     * postResult, even by a reply with an error, so the click handler checks it for null before
     * use.
     */
    private ReceiveGetEfficiencyEvaluations allEfficiency = null;
    /**
     * The entry of allEfficiency whose userId matches the current user, or null when none matched.
     * It is also sent to EfficiencyEvaluations as a Serializable extra.
     */
    private EfficiencyEvaluationWrapper myEfficiency = null;
    /**
     * Today's self-study entry for the logged-in user. Before the history list is built, a null
     * value is replaced by an empty wrapper so its fields can be read.
     */
    private SelfStudyDetailWrapper myStudyDetail = null;

    /**
     * These keys link each Parallel to its reply in postResult. Each one is given once to a
     * Parallel constructor and once to handler.getReceive, so they must stay distinct.
     */
    String keyAssignmentR = "keyAssignmentR";
    String keyAssignmentByIds = "keyAssignmentByIds";
    String keyRecommendByAssignmentId = "keyRecommendByAssignmentId";
    String keyEfficiency = "keyEfficiency";
    String keyGetSelfStudyDetailByUser = "keyGetSelfStudyDetailByUser";


    /**
     * The student report from the first link of the chain, kept so both showRecommend and
     * showNoRecommend can pass it to getRecommendOp.
     */
    private AssignmentReportStudent assignmentReportStudent = null;
    private CircleImageView ivDefaultStudentHeaderpic;
    /**
     * This list is handed to bindRecommendOpBtns by both showRecommend and showNoRecommend.
     */
    private PullToRefreshListView linearRecommendList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView is assigned before initContentView runs, because every lookup in initView goes
        // through mView.
        mView = inflater.inflate(R.layout.activity_study_center, container, false);
        initContentView();
        return mView;
    }

    @Override
    protected void initView() {
        // The recommendation list and the two lists built in postResult each sit inside an include
        // that holds a view with id pullrefresh. The outer view is found first and the list is
        // looked up inside it, since a lookup from mView returns the first pullrefresh in the
        // hierarchy.
        View linearRecommendListLay = mView.findViewById(R.id.linearRecommendList);

        linearRecommendList = (PullToRefreshListView) linearRecommendListLay.findViewById(R.id.pullrefresh);
        svMain = (PullToRefreshScrollView) mView.findViewById(R.id.svMain);

        layoutFollowMe = mView.findViewById(R.id.layoutFollowMe);

        tvAssignmentTitle = (TextView) mView.findViewById(R.id.tvAssignmentTitle);

        tvOpTitle = (TextView) mView.findViewById(R.id.tvOpTitle);

        layoutNoRecommend = mView.findViewById(R.id.layoutNoRecommend);
        tvNoRecommend = (TextView) mView.findViewById(R.id.tvNoRecommend);

        layoutRecommend = mView.findViewById(R.id.layoutRecommend);
        tvAdjustScorePercent = (TextView) mView.findViewById(R.id.tvAdjustScorePercent);
        tvImprovedScorePercent = (TextView) mView.findViewById(R.id.tvImprovedScorePercent);
        tvStudyEffice = (TextView) mView.findViewById(R.id.tvStudyEffice);
        tvStudyEfficeNum = (TextView) mView.findViewById(R.id.tvStudyEfficeNum);
        layoutStudyEfficeMore = mView.findViewById(R.id.layoutStudyEfficeMore);
        tvRecommendModelTitle = (TextView) mView.findViewById(R.id.tvRecommendModelTitle);


        layoutStudyEfficeMore.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Nothing happens before the first refresh, or when the efficiency request gave no
                // result.
                if (allEfficiency == null || allEfficiency.result == null) {
                    return;
                }
                Intent intent = new Intent(StudyCenter.this.mContext, EfficiencyEvaluations.class);
                Bundle bundle = new Bundle();
                ContextUtil contextUtil = ContextUtil.getInstance();
                // The full result list goes through the ContextUtil singleton rather than the
                // Intent, while only the user's own entry travels as an extra. The shared data is
                // set before startActivity is called.
                contextUtil.setShareData(allEfficiency.result);
                // myEfficiency may be null here when no entry matched the current user, and the
                // extra is then null.
                bundle.putSerializable("intentPutExtraNameMyEfficiency", myEfficiency);
                intent.putExtras(bundle);
                StudyCenter.this.startActivity(intent);
            }
        });

        ivDefaultStudentHeaderpic = (CircleImageView) mView.findViewById(R.id.ivDefaultStudentHeaderpic);

        // The heading of the recommendation section is a fixed string set here, not taken from any
        // reply.
        tvRecommendModelTitle.setText("跟我学");

    }

    /**
     * Shows the recommendation panel with two percentages that assignmentBll formats from the
     * reply. It then rebuilds the operation buttons from the reply, the assignment and the stored
     * student report. It is called only when all three chained replies arrived and recommendFlag
     * was set.
     */
    private void showRecommend(final AssignmentStudentRecommend recommend, Assignment tempAssignment) {

        layoutNoRecommend.setVisibility(View.GONE);
        layoutRecommend.setVisibility(View.VISIBLE);

        tvAdjustScorePercent.setText(assignmentBll.adjustScorePercent(recommend));
        tvImprovedScorePercent.setText(assignmentBll.improvedScorePercent(recommend));

        // The trailing true and null are passed unchanged. showNoRecommend passes the same values
        // together with a null recommendation.
        ArrayList<RecommendOp> recommendOps = assignmentBll.getRecommendOp(recommend, tempAssignment, assignmentReportStudent, true, null);
        assignmentBll.bindRecommendOpBtns(this, recommendOps, linearRecommendList);
    }

    /**
     * Fallback panel used whenever no recommendFlag was obtained. tempAssignment is null when the
     * assignment lookup failed, and assignmentReportStudent still holds an earlier report if the
     * first request failed this time.
     */
    private void showNoRecommend(Assignment tempAssignment) {
        layoutNoRecommend.setVisibility(View.VISIBLE);
        layoutRecommend.setVisibility(View.GONE);

        ArrayList<RecommendOp> recommendOps = assignmentBll.getRecommendOp(null, tempAssignment, assignmentReportStudent, true, null);
        // The hint text is built from the same operation list as the buttons and rendered as HTML.
        StringUtil.displayHtml(tvNoRecommend, assignmentBll.getNoRecommendOpText(recommendOps));
        assignmentBll.bindRecommendOpBtns(this, recommendOps, linearRecommendList);
    }

    /**
     * Three independent requests are queued. The assignment request carries its two follow-up
     * requests as serial steps, so postResult may find up to five keyed replies.
     */
    @Override
    protected void addParallels() {
        addAssignmentRStudentParallel();

        addEfficiencyEvaluationsParallel();

        addGetSelfStudyDetailByUserParallel();
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // Both refresh-stop calls run before any reply is read, so they run whatever the replies
        // contain.
        testOrAssignmentRefreshToStop();
        paySuccessRefreshToStop();

        Assignment tempAssignment = null;

        // Stays null unless the whole chain succeeded, and it decides between showRecommend and
        // showNoRecommend below.
        Integer recommendFlag = null;

        // Each cast relies on the key matching the Receive class that was given to that Parallel.
        ReceiveAssignmentRStudent receiveAssignmentRStudent = (ReceiveAssignmentRStudent) handler.getReceive(pResults, keyAssignmentR);
        if (receiveNoError(receiveAssignmentRStudent)) {
            assignmentReportStudent = receiveAssignmentRStudent.result;

            ReceiveAssignmentByIds receiveAssignmentByIds = (ReceiveAssignmentByIds) handler.getReceive(pResults, keyAssignmentByIds);
            if (listReceiveNoError(receiveAssignmentByIds)) {
                // Only one id was requested, so element 0 is the recommended assignment.
                tempAssignment = receiveAssignmentByIds.result.get(0);
                tvAssignmentTitle.setText(tempAssignment.title);

                ReceiveAssignmentRecommendByAssignmentId receiveAssignmentRecommendByAssignmentId = (ReceiveAssignmentRecommendByAssignmentId) handler.getReceive(pResults, keyRecommendByAssignmentId);
                // All three conditions must hold: a reply without error, a non-null result and a
                // non-null recommendFlag. For example, a reply with no error whose recommendFlag
                // is null leaves recommendFlag null, and the no-recommendation panel is shown
                // instead.
                if (receiveNoError(receiveAssignmentRecommendByAssignmentId) && receiveAssignmentRecommendByAssignmentId.result != null && receiveAssignmentRecommendByAssignmentId.result.recommendFlag != null) {
                    recommendFlag = receiveAssignmentRecommendByAssignmentId.result.recommendFlag;
                    showRecommend(receiveAssignmentRecommendByAssignmentId.result, tempAssignment);
                }
            }
        }

        // This branch is reached when any link failed, when the report had no recommendId so no
        // assignment was requested, or when the flag was absent.
        if (recommendFlag == null) {
            showNoRecommend(tempAssignment);
        }

        ReceiveGetSelfStudyDetailByUser receiveGetSelfStudyDetailByUser = (ReceiveGetSelfStudyDetailByUser) handler.getReceive(pResults, keyGetSelfStudyDetailByUser);
        // Keeps the first entry whose userId matches the logged-in user. If none matches,
        // myStudyDetail is left null.
        if (listReceiveNoError(receiveGetSelfStudyDetailByUser)) {
            // The value is cleared only inside this branch, so a failed reply keeps whatever an
            // earlier refresh matched.
            myStudyDetail = null;
            for (SelfStudyDetailWrapper temp : receiveGetSelfStudyDetailByUser.result) {
                // The match is case-sensitive and uses mValues.userExtend.userId, while the
                // efficiency search below uses currentUser.userId and ignores case.
                if (temp.userId.equals(mValues.userExtend.userId)) {
                    myStudyDetail = temp;
                    break;
                }
            }
        }


        // The field is assigned before the error check, so after a failed request it holds that
        // reply or null. The click handler's guard then decides whether it can be used.
        allEfficiency = (ReceiveGetEfficiencyEvaluations) handler.getReceive(pResults, keyEfficiency);
        if (listReceiveNoError(allEfficiency)) {
            ArrayList<StudyCenterSuggest> listSuggest = new ArrayList<>();
            // The value is reset only when the list arrived. If no entry matches, neither list is
            // rebuilt, and the previous pagers and texts stay as they were.
            myEfficiency = null;
            for (EfficiencyEvaluationWrapper temp : allEfficiency.result) {
                if (temp.userId.equalsIgnoreCase(currentUser.userId)) {
                    myEfficiency = temp;
                    break;
                }
            }
            if (myEfficiency != null) {
                // Three suggestion rows numbered 1 to 3, each pairing a value from myEfficiency
                // with its count and a StudyCenterSuggestType.
                listSuggest.add(new StudyCenterSuggest(1, myEfficiency.compRate, myEfficiency.compRateNum, StudyCenterSuggestType.CompRate));
                listSuggest.add(new StudyCenterSuggest(2, myEfficiency.compScore, myEfficiency.compScoreNum, StudyCenterSuggestType.CompScore));
                listSuggest.add(new StudyCenterSuggest(3, myEfficiency.knowledgeLevel, myEfficiency.knowledgeLevelNum, StudyCenterSuggestType.KnowledgeLevel));


                View layoutSuggest = mView.findViewById(R.id.layoutSuggest);
                // This uses the same nested lookup as initView, because each include holds a view
                // with the shared pullrefresh id.
                PullToRefreshListView layoutSuggestList = (PullToRefreshListView) layoutSuggest.findViewById(R.id.pullrefresh);

                StudyCenterSuggestAdapter studyCenterSuggestAdapter = new StudyCenterSuggestAdapter(this, listSuggest);
                // A new adapter and pager are built on every refresh and replace the ones held in
                // the field.
                pcxPagerSuggest = new PcxPager(mFragment, studyCenterSuggestAdapter, layoutSuggestList);
                pcxPagerSuggest.autoHeightSameRow();


                // When the self-study reply failed or had no matching entry, an empty wrapper is
                // used so the today fields below can be read without a null check.
                if (myStudyDetail == null) {
                    myStudyDetail = new SelfStudyDetailWrapper();
                }

                ArrayList<StudyCenterHistory> listHistory = new ArrayList<>();

                // This shared default is passed to NumberUtil.intToDouble for every efficiency
                // count, and it is also the third value and the today default of the first six
                // items.
                Double historyDoubleDefaultValue = 0D;

                // Each of the first six items takes two counts from myEfficiency, converted to
                // Double with 0 as default, plus the same-named pair from myStudyDetail as today's
                // values. For example, the assignment item reads tcCount then tCount from both
                // objects.
                StudyCenterHistory tempAllQuestionCount = new StudyCenterHistory("题总数", NumberUtil.intToDouble(myEfficiency.qCorrectCount, historyDoubleDefaultValue), NumberUtil.intToDouble(myEfficiency.qCount, historyDoubleDefaultValue), historyDoubleDefaultValue, R.drawable.icon_study_history_question_count);
                tempAllQuestionCount.setTodaySelfStudyDetail(myStudyDetail.qCorrectCount, myStudyDetail.qCount, historyDoubleDefaultValue);
                // Only this first item gets a subtitle.
                tempAllQuestionCount.setLittleName("(全部练习)");
                listHistory.add(tempAllQuestionCount);
                StudyCenterHistory tempAssignmentCount = new StudyCenterHistory("作业", NumberUtil.intToDouble(myEfficiency.tcCount, historyDoubleDefaultValue), NumberUtil.intToDouble(myEfficiency.tCount, historyDoubleDefaultValue), historyDoubleDefaultValue, R.drawable.icon_study_history_assignment_count);
                tempAssignmentCount.setTodaySelfStudyDetail(myStudyDetail.tcCount, myStudyDetail.tCount, historyDoubleDefaultValue);
                listHistory.add(tempAssignmentCount);
                StudyCenterHistory tempUpAchievementCount = new StudyCenterHistory("变式提分", NumberUtil.intToDouble(myEfficiency.icCount, historyDoubleDefaultValue), NumberUtil.intToDouble(myEfficiency.iCount, historyDoubleDefaultValue), historyDoubleDefaultValue, R.drawable.icon_study_history_up_achievement_count);
                tempUpAchievementCount.setTodaySelfStudyDetail(myStudyDetail.icCount, myStudyDetail.iCount, historyDoubleDefaultValue);
                listHistory.add(tempUpAchievementCount);
                // This item reads myEfficiency.dCont for its second count but myStudyDetail.dCount
                // for today's value.
                StudyCenterHistory tempLearnAndDrillCount = new StudyCenterHistory("边学边练", NumberUtil.intToDouble(myEfficiency.dcCount, historyDoubleDefaultValue), NumberUtil.intToDouble(myEfficiency.dCont, historyDoubleDefaultValue), historyDoubleDefaultValue, R.drawable.icon_study_history_learn_and_drill_count);
                tempLearnAndDrillCount.setTodaySelfStudyDetail(myStudyDetail.dcCount, myStudyDetail.dCount, historyDoubleDefaultValue);
                listHistory.add(tempLearnAndDrillCount);
                StudyCenterHistory tempErrorClearCount = new StudyCenterHistory("错题清理", NumberUtil.intToDouble(myEfficiency.ccCount, historyDoubleDefaultValue), NumberUtil.intToDouble(myEfficiency.cCount, historyDoubleDefaultValue), historyDoubleDefaultValue, R.drawable.icon_study_history_error_clear_count);
                tempErrorClearCount.setTodaySelfStudyDetail(myStudyDetail.ccCount, myStudyDetail.cCount, historyDoubleDefaultValue);
                listHistory.add(tempErrorClearCount);
                StudyCenterHistory tempSelfTestCount = new StudyCenterHistory("自我测试", NumberUtil.intToDouble(myEfficiency.scCount, historyDoubleDefaultValue), NumberUtil.intToDouble(myEfficiency.sCount, historyDoubleDefaultValue), historyDoubleDefaultValue, R.drawable.icon_study_history_self_test_count);
                tempSelfTestCount.setTodaySelfStudyDetail(myStudyDetail.scCount, myStudyDetail.sCount, historyDoubleDefaultValue);
                listHistory.add(tempSelfTestCount);
                // Unlike the others, this item takes three counts from myEfficiency and an extra
                // argument 2, and it takes no today data from myStudyDetail. The -1 values are
                // passed in its place.
                StudyCenterHistory tempMasteryKnowledgeCount = new StudyCenterHistory("知识掌握度", NumberUtil.intToDouble(myEfficiency.lsWeakCount, historyDoubleDefaultValue), NumberUtil.intToDouble(myEfficiency.lsNoMasteredCount, historyDoubleDefaultValue), NumberUtil.intToDouble(myEfficiency.lsMasteredCount, historyDoubleDefaultValue), 2, R.drawable.icon_study_history_knowledge_count);
                tempMasteryKnowledgeCount.setTodaySelfStudyDetail(-1, -1, -1D);
                listHistory.add(tempMasteryKnowledgeCount);

                View layoutHistory = mView.findViewById(R.id.layoutLearningHistory);
                PullToRefreshListView layoutHistoryList = (PullToRefreshListView) layoutHistory.findViewById(R.id.pullrefresh);
                // The history adapter is given mContext, while the suggestion adapter above is
                // given the fragment itself.
                StudyCenterHistoryAdapter studyCenterHistoryAdapter = new StudyCenterHistoryAdapter(mContext, listHistory);
                pcxPagerHistory = new PcxPager(mFragment, studyCenterHistoryAdapter, layoutHistoryList);
                pcxPagerHistory.autoHeightSameRow();


                // The efficiency value is rounded to zero decimal places for display, and its
                // count is shown as a string.
                tvStudyEffice.setText(NumberUtil.roundToZeroScale(myEfficiency.studyEffice));
                tvStudyEfficeNum.setText(NumberUtil.intToString(myEfficiency.studyEfficeNum));
            }
        }
        // These two calls run whatever the replies were, so the empty view is hidden even when
        // every request failed. The scroll view then returns to the top of the refreshed content.
        mContentView.hideEmptyView();
        svMain.smoothScrollTo(0, 0);
    }


    @Override
    public int getMustLoginCode() {
        // A fixed value that does not depend on any state of the fragment.
        return 10005;
    }

    private void addEfficiencyEvaluationsParallel() {
        // Requests efficiency evaluations for the current section. postResult then picks the
        // current user's entry out of the returned list.
        SendGetEfficiencyEvaluations sendGetEfficiencyEvaluations = new SendGetEfficiencyEvaluations(mValues.userExtend, mValues.section.id);
        Parallel pGetEfficiencyEvaluations = new Parallel(sendGetEfficiencyEvaluations, ReceiveGetEfficiencyEvaluations.class, keyEfficiency);
        mParallels.add(pGetEfficiencyEvaluations);
    }

    private void addGetSelfStudyDetailByUserParallel() {
        // The range is bounded by DateUtil.todayFirst and todayEnd, so the today values set on the
        // history items come from this range.
        SendGetSelfStudyDetailByUser sender = new SendGetSelfStudyDetailByUser(mValues.userExtend, mValues.userExtend.userId, DateUtil.todayFirst(), DateUtil.todayEnd());

        Parallel parallel = new Parallel(sender, ReceiveGetSelfStudyDetailByUser.class, keyGetSelfStudyDetailByUser);
        mParallels.add(parallel);
    }

    private void addAssignmentRStudentParallel() {
        String sectionId = mValues.section.id;
        // First link of the chain: the student report for the current chapter type, structure,
        // course, section and user.
        SendAssignmentRStudent sendAssignmentRStudent = new SendAssignmentRStudent(mValues.chapterType, mValues.structureId, mActivity.mCourseId, sectionId, currentUser.userId, mValues.userExtend);
        Parallel pAssignmentRStudent = new Parallel(sendAssignmentRStudent, ReceiveAssignmentRStudent.class, keyAssignmentR);
        // The serial step is attached before the Parallel is queued, so the follow-up is already
        // part of it when it is added to mParallels.
        addAssignmentByIdsSerial(pAssignmentRStudent, sectionId);
        mParallels.add(pAssignmentRStudent);
    }

    // 拿到推荐作业 id 后，串行请求该作业详情
    private void addAssignmentByIdsSerial(Parallel pAssignmentRStudent, final String sectionId) {
        pAssignmentRStudent.addSerial(new SerialHandler<SendAssignmentByIds, ReceiveAssignmentByIds, ReceiveAssignmentRStudent>() {
            @Override
            public Parallel<SendAssignmentByIds, ReceiveAssignmentByIds> createParallel(ReceiveAssignmentRStudent receiveAssignmentRStudent) {
                Parallel pSendAssignmentByIds = null;
                // Returns null when the report has no result or an empty recommendId, which ends
                // the chain. postResult then has no usable keyAssignmentByIds reply and shows the
                // no-recommendation panel.
                if (receiveAssignmentRStudent.result != null && !Util.stringIsEmpty(receiveAssignmentRStudent.result.recommendId)) {
                    String recommendId = receiveAssignmentRStudent.result.recommendId;
                    // The request takes a list of ids, but only the single recommended id is sent,
                    // which is why postResult and the next step read element 0.
                    ArrayList<String> assignmentIds = new ArrayList<>();
                    assignmentIds.add(recommendId);
                    SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(assignmentIds, mActivity.mCourseId, sectionId, currentUser.userId, mValues.userExtend);
                    pSendAssignmentByIds = new Parallel(sendAssignmentByIds, ReceiveAssignmentByIds.class, keyAssignmentByIds);
                    // The third link is attached only when this second link is created.
                    addAssignmentRecommendByAssignmentIdSerial(pSendAssignmentByIds, sectionId);
                }
                return pSendAssignmentByIds;
            }
        });
    }

    // 拿到作业详情后，串行请求该作业的推荐信息
    private void addAssignmentRecommendByAssignmentIdSerial(Parallel pSendAssignmentByIds, final String sectionId) {
        pSendAssignmentByIds.addSerial(new SerialHandler<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId, ReceiveAssignmentByIds>() {
            @Override
            public Parallel<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId> createParallel(ReceiveAssignmentByIds receive) {
                Parallel pAssignmentRecommendByAssignmentId = null;
                // The recommendation request is built only when the assignment list arrived
                // without error. Otherwise null is returned, which ends the chain.
                if (listReceiveNoError(receive)) {
                    Assignment assignment = receive.result.get(0);
                    // The start and end flags come from assignmentBll applied to the assignment,
                    // together with its markingModel. The course id here comes from
                    // mValues.courseId, while the earlier links use mActivity.mCourseId.
                    SendAssignmentRecommendByAssignmentId sendAssignmentRecommendByAssignmentId = new SendAssignmentRecommendByAssignmentId(assignment.id, mValues.courseId, sectionId, currentUser.userId, assignmentBll.startFlag(assignment), assignmentBll.endFlag(assignment), assignment.markingModel, mValues.userExtend);
                    pAssignmentRecommendByAssignmentId = new Parallel(sendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId.class, keyRecommendByAssignmentId);
                }
                return pAssignmentRecommendByAssignmentId;
            }
        });
    }

    @Override
    protected void onTestOrAssignmentAfterDoRefresh() {
        // Both refresh hooks hand off to refreshAll and do nothing else.
        refreshAll();
    }

    @Override
    protected void onPaySuccessAfterDoRefresh() {
        refreshAll();
    }

}
