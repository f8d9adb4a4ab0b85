/*
 * Loads and shows a student's assignments for one course section: a numbered strip of scroll items
 * on top and a paged assignment list below. The first load chains three requests on one parallel:
 * the student's assignment report, then the assignments for the selected strip item, then their
 * test results. postResult merges the scores into the assignments and appends them to the pager.
 * Later loads (strip clicks, paging, pull refresh) go through refreshList and downloadWrapper
 * instead. The strip is disabled when each load starts and re-enabled when it ends, and
 * fAssignmentReportStudent, currentUniqueScrollViewItem and mListIds carry state between the two
 * paths.
 */
package com.teltatro.android.student.activity.study.assignment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.AssignmentAdapter;
import com.teltatro.android.student.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.student.bll.AssignmentBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.AssignmentReportStudent;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.student.model.receive.study.ReceiveTestResultByAssignmentIds;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentRStudent;
import com.teltatro.android.student.model.send.study.SendTestResultByAssignmentIds;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentRStudent;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.uniquescrollview.UniqueScrollView;

import java.util.ArrayList;
import java.util.List;

public class Assignment extends StudyMainActivityFragment {
    /**
     * Keys tag each Parallel when it is built and are later passed to handler.getReceive in
     * postResult to pick out that request's response, so both places must use the same field.
     */
    String keyAssignmentR = "keyAssignmentR";
    String keyAssignmentByIds = "keyAssignments";
    String keyTestResultByAssignmentIds = "keyTestResultByAssignmentIds";
    private UniqueScrollView fUniqueScrollView;

    /**
     * Report from the first request; refreshList reuses it to recompute the assignment ids when
     * the selected strip item changes.
     */
    private AssignmentReportStudent fAssignmentReportStudent = null;
    private AssignmentBll fAssignmentBll = new AssignmentBll();

    private ArrayList<UniqueScrollViewItem> fScrollItems = null;
    private PcxPager<AssignmentAdapter, com.teltatro.android.student.model.entity.Assignment> fPcxPager = null;
    private AssignmentAdapter fAssignmentAdapter = null;
    /**
     * Selected strip item, kept across reloads so that a later first-load chain selects it again
     * instead of falling back to the first item.
     */
    private UniqueScrollViewItem currentUniqueScrollViewItem = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_assignment,
                container, false);
        initContentView();
        return mView;
    }

    @Override
    protected void initView() {
        fUniqueScrollView = (UniqueScrollView) mView
                .findViewById(R.id.itemScrollView);
        // Items stay disabled until a load finishes, so the user cannot switch strip items while a
        // request is in flight.
        fUniqueScrollView.setItemsEnabled(false);
        fUniqueScrollView.setIsShowNumber(true);

        fAssignmentAdapter = new AssignmentAdapter(mContext, null);
        // The adapter gets the same AssignmentBll instance that this fragment uses to compute
        // scores and ids.
        fAssignmentAdapter.setAssignmentBll(fAssignmentBll);
        fPcxPager = new PcxPager<>(mFragment, fAssignmentAdapter);
        fPcxPager.setDividerHeight(4.0F);
        fPcxPager.setIsPullDownRefreshAll(true);
        fPcxPager.setEmptyMessage("还没有作业,点击重新加载");

        fPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentParams params = new IntentParams();
                // The tapped row's assignment id is passed to AssignmentDetails as an intent
                // extra.
                params.add("intentPutExtraNameAssignmentId", ((com.teltatro.android.student.model.entity.Assignment) parent.getItemAtPosition(position)).id);
                startStudySubActivity(AssignmentDetails.class,params);
            }
        });
    }

    @Override
    protected void addParallels() {
        // Only one top-level parallel is registered; the assignment and test-result requests hang
        // off it as serial steps.
        addAssignmentRStudentParallel();
    }

    @Override
    protected void postResult(final ParallelAllFinishHandler handler, final List<Parallel> pResults) {
        // The report response decides the branch: if it has an error, the pager only shows its
        // empty view and nothing is appended.
        ReceiveAssignmentRStudent receiveAssignmentRStudent = (ReceiveAssignmentRStudent) handler.getReceive(pResults, keyAssignmentR);
        if (receiveNoError(receiveAssignmentRStudent)) {

            ReceiveAssignmentByIds receiveAssignmentByIds = (ReceiveAssignmentByIds) handler.getReceive(pResults, keyAssignmentByIds);
            ReceiveTestResultByAssignmentIds receiveTestResultByAssignmentIds = (ReceiveTestResultByAssignmentIds) handler.getReceive(pResults, keyTestResultByAssignmentIds);
            // wrappers starts empty, so setExtScore still runs when the test-result step failed or
            // was never created because its serial handler returned null.
            ArrayList<TestResultWrapper> wrappers = new ArrayList<>();
            if (listReceiveNoError(receiveTestResultByAssignmentIds)) {
                wrappers = receiveTestResultByAssignmentIds.result;
            }
            if (receiveNoError(receiveAssignmentByIds)) {
                ArrayList<com.teltatro.android.student.model.entity.Assignment> assignmentList = receiveAssignmentByIds.result;
                fAssignmentBll.setExtScore(assignmentList, wrappers);

                // The refresh flags are checked here as well as in the serial step, so the append
                // mode (11 or 1) matches the way the ids were chosen there (currentListBeforeIds
                // or currentListIds with 1).
                if (isTestOrAssignmentAfterWillRefresh() || isPaySuccessAfterWillRefresh()) {
                    fPcxPager.append(assignmentList, 11);//刷新
                } else {
                    fPcxPager.append(assignmentList, 1);//追加
                }
            }

        } else {
            fPcxPager.setEmptyViewVisibility();
        }

        // These run on both branches, so the strip is re-enabled and the refresh flags are cleared
        // even when the report failed; otherwise the next postResult would take the refresh path
        // again.
        fUniqueScrollView.setItemsEnabled(true);
        testOrAssignmentRefreshToStop();
        paySuccessRefreshToStop();
    }


    @Override
    public int getMustLoginCode() {
        return 10006;
    }

    private void addAssignmentRStudentParallel() {
        // Requests the student's assignment report for the current chapter type, structure,
        // course, section and user.
        SendAssignmentRStudent sendAssignmentRStudent = new SendAssignmentRStudent(mValues.chapterType, mValues.structureId, mActivity.mCourseId, mValues.section.id, mValues.userExtend.userId, mValues.userExtend);
        Parallel pAssignmentRStudent = new Parallel(sendAssignmentRStudent, ReceiveAssignmentRStudent.class, keyAssignmentR);
        // The serial step is attached before the parallel is added to mParallels.
        addAssignmentByIdsSerial(pAssignmentRStudent);
        mParallels.add(pAssignmentRStudent);
    }

    private void addAssignmentByIdsSerial(Parallel pAssignmentRStudent) {
        pAssignmentRStudent.addSerial(new SerialHandler<SendAssignmentByIds, ReceiveAssignmentByIds, ReceiveAssignmentRStudent>() {
            @Override
            public Parallel<SendAssignmentByIds, ReceiveAssignmentByIds> createParallel(ReceiveAssignmentRStudent receiveAssignmentRStudent) {
                // Stays null when the report has no result or yields no strip items, and then no
                // assignment request follows the report.
                Parallel pSendAssignmentByIds = null;
                if (receiveAssignmentRStudent.result != null) {

                    fAssignmentReportStudent = receiveAssignmentRStudent.result;
                    fScrollItems = fAssignmentBll.convertScrollItem(fAssignmentReportStudent);

                    // A strip click marks the item current, clears the pager and reloads with
                    // pullType 1, so refreshList recomputes mListIds for the new item.
                    fUniqueScrollView.setItems(fScrollItems, new UniqueScrollViewItemClickHandler() {
                        @Override
                        public void onClick(UniqueScrollViewItem item) {
                            fUniqueScrollView.setCurrent(item);
                            setCurrentUniqueScrollViewItem(item);
                            fPcxPager.clrItems();
                            fPcxPager.refreshList(1);
                        }
                    });

                    if (Util.listNoEmpty(fScrollItems)) {
                        // The first load selects the first item; after that the previous choice is
                        // kept. For example, if the user picked the third item and a payment
                        // refresh follows, the third item is still selected.
                        if (currentUniqueScrollViewItem == null) {
                            setCurrentUniqueScrollViewItem(fScrollItems.get(0));
                        }

                        fUniqueScrollView.setCurrent(currentUniqueScrollViewItem);

                        // mListIds holds every assignment id for the selected item; the pager then
                        // picks which of them to request.
                        mListIds = fAssignmentBll.getCurrentAssignmentIds(fAssignmentReportStudent, currentUniqueScrollViewItem);

                        ArrayList<String> searchIds;
                        // In refresh mode the ids come from currentListBeforeIds; otherwise
                        // currentListIds is asked for page mode 1.
                        if (isTestOrAssignmentAfterWillRefresh() || isPaySuccessAfterWillRefresh()) {
                            searchIds = fPcxPager.currentListBeforeIds(mListIds);
                        } else {
                            searchIds = fPcxPager.currentListIds(mListIds, 1);
                        }

                        SendAssignmentByIds sendAssignmentByIds;
                        sendAssignmentByIds = new SendAssignmentByIds(searchIds, mActivity.mCourseId, mValues.section.id, mValues.userExtend.userId, mValues.userExtend);
                        pSendAssignmentByIds = new Parallel(fPcxPager, sendAssignmentByIds, ReceiveAssignmentByIds.class, keyAssignmentByIds);
                        if (pSendAssignmentByIds != null) {
                            addTestResultByAssignmentIdsSerial(pSendAssignmentByIds);
                        }
                    }
                }
                return pSendAssignmentByIds;
            }
        });
    }

    private void addTestResultByAssignmentIdsSerial(Parallel pSendAssignmentByIds) {
        pSendAssignmentByIds.addSerial(new SerialHandler<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds, ReceiveAssignmentByIds>() {
            @Override
            public Parallel createParallel(ReceiveAssignmentByIds receive) {
                Parallel pTestResultByAssignmentIds = null;
                // Test results are requested only when the assignment list came back without
                // error. Otherwise null ends the chain, and postResult scores with an empty
                // wrapper list.
                if (listReceiveNoError(receive)) {
                    ArrayList<String> assignmentContentIds = new ArrayList<>();
                    // Collects the id of each returned assignment, in list order, as the
                    // test-result query.
                    for (com.teltatro.android.student.model.entity.Assignment temp : receive.result) {
                        assignmentContentIds.add(temp.id);
                    }
                    SendTestResultByAssignmentIds sendTestResultByAssignmentIds = new SendTestResultByAssignmentIds(assignmentContentIds,
                            currentUser.userId, mValues.userExtend);

                    pTestResultByAssignmentIds = new Parallel(sendTestResultByAssignmentIds,
                            ReceiveTestResultByAssignmentIds.class, keyTestResultByAssignmentIds);
                }
                return pTestResultByAssignmentIds;
            }
        });
    }

    @Override
    public void refreshList(final int pullType) {
        // Nothing is sent when goLogin() returns true.
        if (!goLogin()) {
            fUniqueScrollView.setItemsEnabled(false);

            if (currentUniqueScrollViewItem != null) {
                // Only pullType 1 (a fresh list, as after a strip click) recomputes the ids from
                // the report. Other pull types reuse the existing mListIds and let the pager
                // choose the slice.
                if (pullType == 1) {
                    mListIds = fAssignmentBll.getCurrentAssignmentIds(fAssignmentReportStudent, currentUniqueScrollViewItem);
                }
            }
            // This request uses currentUser.userId, while the first-load chain uses
            // mValues.userExtend.userId.
            SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(fPcxPager.currentListIds(mListIds, pullType), mActivity.mCourseId, mValues.section.id, currentUser.userId, mValues.userExtend);

            sendAssignmentByIds.send(new ApiReceiveHandler<ReceiveAssignmentByIds>(mFragment, fPcxPager) {
                @Override
                public void onSuccess(ReceiveAssignmentByIds receive) {

                    // A usable list goes on to downloadWrapper, which appends it and finishes the
                    // load. Otherwise the raw receive is appended with the same pullType and the
                    // load is finished here, because this handler's onFinish is empty.
                    if (listReceiveNoError(receive)) {
                        downloadWrapper(receive, pullType);
                    } else {
                        fPcxPager.append(receive, pullType);
                        fUniqueScrollView.setItemsEnabled(true);
                        super.onFinish();
                    }
                }

                @Override
                public void onFailure(String s, Throwable e) {
                    super.onFailure(s, e);
                    // The strip must be re-enabled here too, because the empty onFinish below does
                    // not do it.
                    fUniqueScrollView.setItemsEnabled(true);
                }

                // Left empty so the base finish does not run after this first request; finishing
                // is deferred to downloadWrapper's onFinish or to the else branch above.
                @Override
                public void onFinish() {
                }
            });
        }
    }

    private void downloadWrapper(final ReceiveAssignmentByIds receiveAssignmentByIds, final int pullType) {
        ArrayList<String> assignmentContentIds = new ArrayList<>();
        for (com.teltatro.android.student.model.entity.Assignment temp : receiveAssignmentByIds.result) {
            assignmentContentIds.add(temp.id);
        }
        SendTestResultByAssignmentIds sender = new SendTestResultByAssignmentIds(assignmentContentIds,
                currentUser.userId, mValues.userExtend);

        sender.send(new ApiReceiveHandler<ReceiveTestResultByAssignmentIds>(mFragment, fPcxPager) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ReceiveTestResultByAssignmentIds receive) {
                // Starts empty so that a test-result error still lets the assignments be appended,
                // just without merged scores.
                ArrayList<TestResultWrapper> wrappers = new ArrayList<>();
                if (listReceiveNoError(receive)) {
                    wrappers.addAll(receive.result);
                }
                ArrayList<com.teltatro.android.student.model.entity.Assignment> assignmentList = receiveAssignmentByIds.result;
                fAssignmentBll.setExtScore(assignmentList, wrappers);
                // pullType is carried through from refreshList, so the pager appends or replaces
                // the same way it chose the ids.
                fPcxPager.append(assignmentList, pullType);
            }

            @Override
            public void onFailure(String s, Throwable e) {
                super.onFailure(s, e);
                // On failure the assignments are still appended, without scores, so a failed score
                // lookup does not empty the list.
                ArrayList<com.teltatro.android.student.model.entity.Assignment> assignmentList = receiveAssignmentByIds.result;
                fPcxPager.append(assignmentList, pullType);
            }

            @Override
            public void onFinish() {
                // Re-enables the strip and calls fPcxPager.onRefreshComplete, closing the load
                // that refreshList started before its own handler's empty onFinish.
                fUniqueScrollView.setItemsEnabled(true);
                fPcxPager.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    private void setCurrentUniqueScrollViewItem(UniqueScrollViewItem currentUniqueScrollViewItem) {
        this.currentUniqueScrollViewItem = currentUniqueScrollViewItem;
    }

    @Override
    protected void onTestOrAssignmentAfterDoRefresh() {
        // Reloads everything; postResult and the serial step see the test/assignment refresh flag
        // as set and use the refresh path (currentListBeforeIds and mode 11).
        refreshAll();
    }

    @Override
    protected void onPaySuccessAfterDoRefresh() {
        // Same reload as above, driven by the payment refresh flag instead.
        refreshAll();
    }
}
