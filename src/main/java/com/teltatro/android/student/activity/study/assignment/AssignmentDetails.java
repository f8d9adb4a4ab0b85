/*
 * Shows the details of one assignment. The assignment id comes from the launching intent and
 * drives a request for that assignment. Three follow-up requests are built from the first
 * assignment returned: personalized recommendations, knowledge-state counts for its test, and
 * completion results. postResult looks up each response by its string key and fills the title. It
 * then picks the recommendation or no-recommendation layout, adds the improvement history to a
 * paged list and draws a pie chart of the knowledge-state counts. The loaded assignment stays in a
 * field so that history taps can open a report on it.
 */
package com.teltatro.android.student.activity.study.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.AssignmentImproveHistoryAdapter;
import com.teltatro.android.student.base.BaseTestOrAssignmentAfterActivity;
import com.teltatro.android.student.bll.AssignmentBll;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.bll.ReportBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ContentViewEmptyHandler;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.extend.AssignmentImproveHistory;
import com.teltatro.android.student.model.entity.extend.RecommendOp;
import com.teltatro.android.student.model.receive.study.ReceiveTestResultByAssignmentIds;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentRecommendByAssignmentId;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetKnowledgeStateDetailCountOfTests;
import com.teltatro.android.student.model.send.study.SendTestResultByAssignmentIds;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentRecommendByAssignmentId;
import com.teltatro.android.student.model.send.study.knowledge.SendGetKnowledgeStateDetailCountOfTests;
import com.teltatro.android.student.widget.circleimage.CircleImageView;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.student.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * 作业详情界面
 */
public class AssignmentDetails extends BaseTestOrAssignmentAfterActivity {

    private AssignmentBll assignmentBll = new AssignmentBll();
    private KnowledgeBll knowledgeBll = new KnowledgeBll();

    private PullToRefreshScrollView svMain;
    private View layoutFollowMe;
    private TextView tvAssignmentTitle;
    private TextView tvOpTitle;
    private View layoutNoRecommend;
    private TextView tvNoRecommend;
    private View layoutRecommend;
    private TextView tvAdjustScorePercent;
    private TextView tvImprovedScorePercent;
    private TextView tvRecommendModelTitle;
    private View layoutHistory;
    private CircleImageView ivDefaultStudentHeaderpic;
    private PullToRefreshListView linearRecommendList;
    /**
     * These four keys must match exactly between the Parallel objects built below and the
     * getReceive lookups in postResult, or a response will not be found.
     */
    String keyAssignmentByIds = "keyAssignmentByIds";
    String keyRecommendByAssignmentId = "keyRecommendByAssignmentId";
    String keyGetKnowledgeStateDetailCountOfTests = "keyGetKnowledgeStateDetailCountOfTests";
    String keyTestResultByAssignmentIds = "keyTestResultByAssignmentIds";
    PcxPager historyPcxPager;

    PieChart pieChart;

    /**
     * Starts empty and is replaced in getIntentExtra before any request is built from it.
     */
    private String assignmentId = "";

    /**
     * Stays null until postResult gets a successful assignment response, so the history click
     * handler and showNoRecommend may see null before then.
     */
    com.teltatro.android.student.model.entity.Assignment assignment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_details, R.string.title_activity_assignment_details);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // Returns false when the id extra is missing or empty, after showErrorAndFinish has been
        // asked to report the error and close the screen.
        boolean result = true;
        assignmentId = intent.getStringExtra("intentPutExtraNameAssignmentId");
        if (Util.stringIsEmpty(assignmentId)) {
            result = false;
            showErrorAndFinish(getString(R.string.error_param));
        }
        return result;
    }

    @Override
    protected void initView() {
        // Both list views are looked up through their container first because each container holds
        // its own view with the shared id pullrefresh.
        linearRecommendList = (PullToRefreshListView) findViewById(R.id.linearRecommendList).findViewById(R.id.pullrefresh);
        svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);
        layoutFollowMe = findViewById(R.id.layoutFollowMe);
        tvAssignmentTitle = (TextView) findViewById(R.id.tvAssignmentTitle);
        tvOpTitle = (TextView) findViewById(R.id.tvOpTitle);
        layoutNoRecommend = findViewById(R.id.layoutNoRecommend);
        tvNoRecommend = (TextView) findViewById(R.id.tvNoRecommend);
        layoutRecommend = findViewById(R.id.layoutRecommend);
        tvAdjustScorePercent = (TextView) findViewById(R.id.tvAdjustScorePercent);
        tvImprovedScorePercent = (TextView) findViewById(R.id.tvImprovedScorePercent);
        tvRecommendModelTitle = (TextView) findViewById(R.id.tvRecommendModelTitle);
        tvRecommendModelTitle.setText("完成情况");
        pieChart = (PieChart) findViewById(R.id.knowledge_pie_chart);
        pieChart.setNoDataText("无数据");
        layoutHistory = findViewById(R.id.layoutHistory);
        ivDefaultStudentHeaderpic = (CircleImageView) findViewById(R.id.ivDefaultStudentHeaderpic);
        // The adapter starts with a null list; rows arrive later through historyPcxPager.append in
        // postResult.
        AssignmentImproveHistoryAdapter assignmentImproveHistoryAdapter = new AssignmentImproveHistoryAdapter(mContext, null, assignmentBll);
        historyPcxPager = new PcxPager(mActivity, assignmentImproveHistoryAdapter, (PullToRefreshListView) findViewById(R.id.layoutHistory).findViewById(R.id.pullrefresh));
        // The empty-view click is a deliberate no-op, and the blank message with no icon keeps the
        // empty state invisible until postResult sets real text.
        historyPcxPager.setContentViewEmptyHandler(new ContentViewEmptyHandler() {
            @Override
            public void onClick() {
                //什么都不做
            }
        });
        historyPcxPager.setEmptyMessage(" ");
        historyPcxPager.setEmptyIconVisibility(false);
        historyPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The tapped index is passed through with the assignment loaded by postResult, so
                // taps before loading hand a null assignment to ReportBll.
                new ReportBll().toReport(AssignmentDetails.this, assignment, index, false, 1);
            }
        });
    }

    /**
     * Used when the recommendation response carries a recommendFlag. It swaps the two layouts,
     * fills both percentage texts and builds the action buttons. Unlike showNoRecommend, it passes
     * the completion result wrapper to getRecommendOp.
     */
    private void showRecommend(AssignmentStudentRecommend result, com.teltatro.android.student.model.entity.Assignment tempAssignment, TestResultWrapper testResultWrapper) {
        layoutNoRecommend.setVisibility(View.GONE);
        layoutRecommend.setVisibility(View.VISIBLE);
        tvAdjustScorePercent.setText(assignmentBll.adjustScorePercent(result));
        tvImprovedScorePercent.setText(assignmentBll.improvedScorePercent(result));
        ArrayList<RecommendOp> recommendOps = assignmentBll.getRecommendOp(result, tempAssignment, null, false, testResultWrapper);
        assignmentBll.bindRecommendOpBtns(this, recommendOps, linearRecommendList);
    }

    /**
     * Used when the recommendation request failed or its result has no recommendFlag. In that case
     * result may be null, and no test result wrapper is passed on.
     */
    private void showNoRecommend(AssignmentStudentRecommend result, com.teltatro.android.student.model.entity.Assignment tempAssignment) {
        layoutNoRecommend.setVisibility(View.VISIBLE);
        layoutRecommend.setVisibility(View.GONE);
        ArrayList<RecommendOp> recommendOps = assignmentBll.getRecommendOp(result, tempAssignment, null, false, null);
        // This reads the field, not the tempAssignment parameter. The title is shown only when
        // no no-recommendation text is computed.
        if (Util.stringIsEmpty(assignmentBll.getNoRecommendOpText(recommendOps)) && assignment != null) {
            StringUtil.displayHtml(tvNoRecommend, assignment.title);
        } else {
            // getNoRecommendOpText is called a second time here rather than reused from the check
            // above.
            StringUtil.displayHtml(tvNoRecommend, assignmentBll.getNoRecommendOpText(recommendOps));
        }
        assignmentBll.bindRecommendOpBtns(this, recommendOps, linearRecommendList);
    }

    @Override
    protected void addParallels() {
        // Only the assignment request is queued directly; the other three requests hang off it as
        // serial handlers.
        addAssignmentByIdsParallel();
    }

    @Override
    protected void postResult(ParallelAllFinishHandler futureForAll, List<Parallel> pResults) {
        // Stops the pull-to-refresh indicator first, so it ends whether or not the assignment
        // loaded.
        testOrAssignmentRefreshToStop();
        // Everything inside the following block depends on this response. On failure, only the
        // empty view is hidden and the scroll view reset.
        ReceiveAssignmentByIds receiveAssignmentByIds = (ReceiveAssignmentByIds) futureForAll.getReceive(pResults, keyAssignmentByIds);
        if (listReceiveNoError(receiveAssignmentByIds)) {

            // 完成情况
            TestResultWrapper tempForHistoryTestResultWrapper = null;
            ReceiveTestResultByAssignmentIds receiveTestResultByAssignmentIds = (ReceiveTestResultByAssignmentIds) futureForAll.getReceive(pResults, keyTestResultByAssignmentIds);
            ArrayList<AssignmentImproveHistory> improveHistoryItems = null;
            // If the completion request failed, improveHistoryItems stays null and the
            // recommendation view gets a null wrapper.
            if (listReceiveNoError(receiveTestResultByAssignmentIds)) {
                TestResultWrapper tempTestResultWrapper = receiveTestResultByAssignmentIds.result.get(0);
                tempForHistoryTestResultWrapper = tempTestResultWrapper;
                improveHistoryItems = assignmentBll.convertImproveHistoryItems(tempTestResultWrapper.improveHistory);
            }

            // Only the first assignment is used, matching the single id sent in
            // addAssignmentByIdsParallel.
            assignment = receiveAssignmentByIds.result.get(0);

            tvAssignmentTitle.setText(assignment.title);

            // 个性化反馈
            ReceiveAssignmentRecommendByAssignmentId receiveAssignmentRecommendByAssignmentId = (ReceiveAssignmentRecommendByAssignmentId) futureForAll.getReceive(pResults, keyRecommendByAssignmentId);
            // There are three outcomes. A flagged result shows recommendations. A successful
            // response without a result or flag shows the no-recommendation text built from that
            // result. A failed response shows it with null.
            if (receiveNoError(receiveAssignmentRecommendByAssignmentId)) {
                //显示个性化反馈推点
                if (receiveAssignmentRecommendByAssignmentId.result != null && receiveAssignmentRecommendByAssignmentId.result.recommendFlag != null) {
                    Integer recommendFlag = receiveAssignmentRecommendByAssignmentId.result.recommendFlag;
                    showRecommend(receiveAssignmentRecommendByAssignmentId.result, assignment, tempForHistoryTestResultWrapper);
                } else {
                    //无个性化反馈
                    showNoRecommend(receiveAssignmentRecommendByAssignmentId.result, assignment);
                }
            } else {
                //无个性化反馈
                showNoRecommend(null, assignment);
            }

            //绘制饼图
            // 饼图数据
            ReceiveGetKnowledgeStateDetailCountOfTests receiveGetKnowledgeStateDetailCountOfTests = (ReceiveGetKnowledgeStateDetailCountOfTests) futureForAll.getReceive(pResults, keyGetKnowledgeStateDetailCountOfTests);
            if (receiveNoError(receiveGetKnowledgeStateDetailCountOfTests)) {
                Hashtable<String, Integer> knowledgeCountOfTests = receiveGetKnowledgeStateDetailCountOfTests.result;
                // The chart is set up only for a non-empty map; otherwise it keeps the no-data
                // text set in initView.
                if (knowledgeCountOfTests != null && knowledgeCountOfTests.size() > 0) {
                    initPieChart(knowledgeCountOfTests);
                }
            }

            // Adds the history rows as page 1 and resizes the list to its content; a null list
            // comes from a failed completion request.
            historyPcxPager.append(improveHistoryItems, 1);
            historyPcxPager.autoHeight();
            // The empty message stays the blank space set in initView for 700 ms. Only then is the
            // no-history text set, so it does not appear while the list is first laid out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    historyPcxPager.setEmptyMessage("暂无历史记录");
                }
            }, 700);
        }
        // Runs on both success and failure so the screen leaves its loading state and returns to
        // the top.
        mContentView.hideEmptyView();
        svMain.smoothScrollTo(0, 0);
    }

    /**
     * Sends a one-element id list. Because the serial handlers are attached before the Parallel
     * goes into mParallels, all three follow-up requests depend on this response.
     */
    private void addAssignmentByIdsParallel() {
        ArrayList<String> ids = new ArrayList();
        ids.add(assignmentId);
        SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(ids, mValues.courseId, mValues.section.id, currentUser.userId, mValues.userExtend);
        Parallel pSendAssignmentByIds = new Parallel<SendAssignmentByIds, ReceiveAssignmentByIds>(sendAssignmentByIds, ReceiveAssignmentByIds.class, keyAssignmentByIds);
        addAssignmentRecommendByAssignmentIdSerial(pSendAssignmentByIds);
        addGetKnowledgeStateDetailCountOfTestsSerial(pSendAssignmentByIds);
        addTestResultByAssignmentIdsSerial(pSendAssignmentByIds);
        mParallels.add(pSendAssignmentByIds);
    }

    /**
     * 根据作业id，查询个性化反馈
     *
     * @param pSendAssignmentByIds
     */
    private void addAssignmentRecommendByAssignmentIdSerial(Parallel pSendAssignmentByIds) {
        pSendAssignmentByIds.addSerial(new SerialHandler<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId, ReceiveAssignmentByIds>() {
            @Override
            public Parallel<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId> createParallel(ReceiveAssignmentByIds receive) {
                Parallel pAssignmentRecommendByAssignmentId = null;
                // On an error response no request is built and null is returned.
                if (listReceiveNoError(receive)) {
                    com.teltatro.android.student.model.entity.Assignment tempAssignment = receive.result.get(0);
                    // Built from the first assignment's id, its start and end flags from
                    // AssignmentBll, and its marking model.
                    SendAssignmentRecommendByAssignmentId sendAssignmentRecommendByAssignmentId = new SendAssignmentRecommendByAssignmentId(tempAssignment.id, mValues.courseId, mValues.section.id, currentUser.userId, assignmentBll.startFlag(tempAssignment), assignmentBll.endFlag(tempAssignment), tempAssignment.markingModel, mValues.userExtend);
                    pAssignmentRecommendByAssignmentId = new Parallel<SendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId>(sendAssignmentRecommendByAssignmentId, ReceiveAssignmentRecommendByAssignmentId.class, keyRecommendByAssignmentId);
                }
                return pAssignmentRecommendByAssignmentId;
            }
        });
    }

    /**
     * 根据作业的测试id，查询知识点状态统计(用于绘制饼图)
     *
     * @param pSendAssignmentByIds
     */
    private void addGetKnowledgeStateDetailCountOfTestsSerial(Parallel pSendAssignmentByIds) {
        pSendAssignmentByIds.addSerial(new SerialHandler<SendGetKnowledgeStateDetailCountOfTests, ReceiveGetKnowledgeStateDetailCountOfTests, ReceiveAssignmentByIds>() {
            @Override
            public Parallel<SendGetKnowledgeStateDetailCountOfTests, ReceiveGetKnowledgeStateDetailCountOfTests> createParallel(ReceiveAssignmentByIds receive) {
                Parallel parallel = null;
                // Also returns null on error. Otherwise it asks for counts on a one-element list
                // holding the assignment's test id.
                if (listReceiveNoError(receive)) {
                    com.teltatro.android.student.model.entity.Assignment tempAssignment = receive.result.get(0);
                    ArrayList<String> testIds = new ArrayList<String>();
                    testIds.add(tempAssignment.testId);
                    // This request takes the user id from mValues.userExtend, while the other
                    // requests use currentUser.userId.
                    SendGetKnowledgeStateDetailCountOfTests sender = new SendGetKnowledgeStateDetailCountOfTests(testIds, mValues.userExtend.userId, mValues.section.id, false, mValues.userExtend);
                    parallel = new Parallel<SendGetKnowledgeStateDetailCountOfTests, ReceiveGetKnowledgeStateDetailCountOfTests>(sender, ReceiveGetKnowledgeStateDetailCountOfTests.class, keyGetKnowledgeStateDetailCountOfTests);
                }
                return parallel;
            }
        });
    }

    /**
     * 根据作业id，查询完成情况
     *
     * @param pSendAssignmentByIds
     */
    private void addTestResultByAssignmentIdsSerial(Parallel pSendAssignmentByIds) {
        pSendAssignmentByIds.addSerial(new SerialHandler<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds, ReceiveAssignmentByIds>() {
            @Override
            public Parallel createParallel(ReceiveAssignmentByIds receive) {
                Parallel pTestResultByAssignmentIds = null;
                if (listReceiveNoError(receive)) {

                    ArrayList<String> assignmentContentIds = new ArrayList<>();
                    // Unlike the other two handlers, this one collects the id of every returned
                    // assignment, not only the first.
                    for (com.teltatro.android.student.model.entity.Assignment temp : receive.result) {
                        assignmentContentIds.add(temp.id);
                    }
                    SendTestResultByAssignmentIds sendTestResultByAssignmentIds = new SendTestResultByAssignmentIds(assignmentContentIds, currentUser.userId, mValues.userExtend);
                    // This is the only request here that also gets historyPcxPager in its
                    // constructor.
                    pTestResultByAssignmentIds = new Parallel<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds>(historyPcxPager, sendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds.class, keyTestResultByAssignmentIds);
                }
                return pTestResultByAssignmentIds;
            }
        });
    }

    /**
     * 初始化饼图等
     */
    private void initPieChart(Hashtable<String, Integer> hashtable) {
        // A hole radius and transparent circle radius of 0 draw a solid pie even though the hole
        // is enabled.
        pieChart.setHoleColorTransparent(false);
        pieChart.setHoleRadius(0);
        pieChart.setTransparentCircleRadius(0);
        pieChart.setDescription("");//默认右下角有个描述，这里为空。
        pieChart.setDrawCenterText(false);//饼图中间不画文字
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(0);
        pieChart.setHighlightPerTapEnabled(false); // 点击饼图是否出现放大、移动效果
        pieChart.setRotationEnabled(false); // 是否可以通过触摸来旋转饼图
        // With percent values on, each slice's value becomes its share of the total. Counts 3 and
        // 1, for example, give 75 and 25.
        pieChart.setUsePercentValues(true);//是否显示百分比
        pieChart.setCenterText("");

        //比例图标
        pieChart.getLegend().setEnabled(true);

        int[] colors = knowledgeBll.pieChartColors(mContext);
        String[] labels = knowledgeBll.pieChartLabels();

        Legend mLegend = pieChart.getLegend();
        // The legend uses the fixed colors and labels from KnowledgeBll, not the slices actually
        // drawn, so it can list states that have no slice.
        mLegend.setCustom(colors, labels);
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);   //设置比例图的位置
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        mLegend.setTextSize(14f);
        mLegend.setFormSize(14f);
        mLegend.setTextColor(Util.getColor(mContext, R.color.third_color));

        // setData must come before animateXY, which animates the data already set.
        pieChart.setData(getPieData(hashtable));
        pieChart.setDrawSliceText(true);
        pieChart.animateXY(1000, 1000);//设置动画
        ViewGroup.LayoutParams layoutParams = pieChart.getLayoutParams();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（px）
        // Twice the app padding is subtracted from the screen width, and 72 percent of the rest
        // becomes the height. On a 1080 px screen with 40 px total padding, 1040 * 0.72 gives
        // 748.8, which NumberUtil.stringToInt then turns into the int height.
        int padding = NumberUtil.stringToInt(String.valueOf(getResources().getDimension(R.dimen.app_padding) * 2));
        width = width - padding;
        width = NumberUtil.stringToInt(String.valueOf(width * 0.72));
        layoutParams.height = width;
        pieChart.setLayoutParams(layoutParams);
    }

    /**
     * Builds one slice per key with a positive count. Each slice's x index comes from the key
     * parsed through NumberUtil.stringToInt, and its color comes from knowledgeColorKey for the
     * same key.
     */
    private PieData getPieData(Hashtable<String, Integer> hashtable) {
        int count = hashtable.size();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (Iterator<String> itr = hashtable.keySet().iterator(); itr.hasNext(); ) {
            String key = itr.next();
            Integer value = hashtable.get(key);
            // Zero counts are skipped so no empty slice, label or color is added. The three lists
            // stay the same length because all three are appended together.
            if (value > 0) {
                // Slice labels are empty strings, so the chart shows only the formatted
                // percentages.
                xValues.add("");
                yValues.add(new Entry((float) value, NumberUtil.stringToInt(key)));
                colors.add(knowledgeBll.knowledgeColorKey(mContext, key));
            }
        }

        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setValueTextColor(Util.getColor(mContext, R.color.first_color));
        pieDataSet.setValueTextSize(12);

        // Receives the percentage produced by setUsePercentValues. It formats that value through
        // NumberUtil.stringToString with argument 1 and appends a percent sign.
        ValueFormatter vf = new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                return String.valueOf(NumberUtil.stringToString(String.valueOf(v), 1) + "%");
            }
        };
        pieDataSet.setValueFormatter(vf);

        pieDataSet.setColors(colors);
        // Converts 5 dp to pixels with the 160 dpi baseline; at 480 dpi this gives 5 * 3 = 15 px
        // of extra radius for a selected slice.
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px); // 选中态多出的长度
        return new PieData(xValues, pieDataSet);
    }

    @Override
    protected void onTestOrAssignmentAfterDoRefresh() {
        // Reloads through refreshAll, which is defined outside this class.
        refreshAll();
    }
}
