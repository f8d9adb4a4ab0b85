/*
 * Shows a textbook's chapter tree. It first requests the book for the course's book id, then uses
 * the isbn in that reply to request the tree. addParallels queues one book Parallel, which carries
 * the tree request as a serial step. postResult reads both replies by their key strings and binds
 * the tree into chapterTree with five click handlers that open study screens. The view is looked
 * up in initView. After a test, assignment or payment, refreshAll runs the whole chain again.
 */
package com.teltatro.android.student.activity.study.selfstudyroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.knowldeganalysis.KnowledgeMap;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.student.activity.study.studycenter.selftest.SelfTest;
import com.teltatro.android.student.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.student.bll.ChapterTreeBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.handler.ChapterTreeChangeChapterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.ChapterTreeData;
import com.teltatro.android.student.model.entity.CharterTreeDataKnowledgeGradesWrappers;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.receive.course.ReceiveGetBookById;
import com.teltatro.android.student.model.receive.course.ReceiveGetTreeViewData;
import com.teltatro.android.student.model.send.course.SendGetBookById;
import com.teltatro.android.student.model.send.course.SendGetTreeViewData;
import com.teltatro.android.student.widget.chaptertree.ChapterTree;

import java.util.List;

public class SelfStudyRoom extends StudyMainActivityFragment {
    /**
     * These keys tag each Parallel when it is created, and postResult uses the same strings to
     * fetch the replies through handler.getReceive, so each pair must stay identical.
     */
    String keyGetBookById = "keyGetBookById";
    String keyGetTreeViewData = "keyGetTreeViewData";
    /**
     * Stays null until initView finds it in the inflated layout.
     */
    private ChapterTree chapterTree = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must hold the inflated layout before initContentView is called, because initView
        // finds chapterTree through mView.
        mView = inflater.inflate(R.layout.activity_self_study_room, container, false);
        initContentView();
        return mView;
    }

    @Override
    protected void initView() {
        chapterTree = (ChapterTree) mView.findViewById(R.id.chapterTree);
    }

    @Override
    public int getMustLoginCode() {
        return 10007;
    }

    /**
     * 添加获取教材详细信息的请求
     */
    private void addGetBookByIdSerial() {
        // The book id comes from the current course held in mValues.
        SendGetBookById sendGetBookById = new SendGetBookById(mValues.course.bookId);
        Parallel pBook = new Parallel<>(sendGetBookById, ReceiveGetBookById.class, keyGetBookById);
        // The tree request is attached to pBook before pBook is queued. This means it is only
        // built once a book reply exists.
        addGetTreeViewDataSerial(pBook);
        mParallels.add(pBook);
    }

    /**
     * 添加树形图
     */
    private void addGetTreeViewDataSerial(Parallel pBook) {
        pBook.addSerial(new SerialHandler<SendGetTreeViewData, ReceiveGetTreeViewData, ReceiveGetBookById>() {
            @Override
            public Parallel createParallel(ReceiveGetBookById receive) {
                // When the book reply has no result, no isbn is available. The method returns
                // null, so no tree request is made and postResult falls through to the empty view.
                Parallel pTree = null;
                if (receive.result != null) {
                    SendGetTreeViewData sendGetTreeViewData = new SendGetTreeViewData(mValues.userExtend, receive.result.isbn, true, mValues.userExtend.userId);
                    pTree = new Parallel<>(sendGetTreeViewData, ReceiveGetTreeViewData.class, keyGetTreeViewData);
                }
                return pTree;
            }
        });
    }

    @Override
    protected void addParallels() {
        addGetBookByIdSerial();
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // Both kinds of refresh indicator are stopped first, so they end whether the load
        // succeeded or not.
        testOrAssignmentRefreshToStop();
        paySuccessRefreshToStop();
        // If the book reply failed or has no result, isbn keeps this initial value and the tree is
        // still bound with it.
        String isbn = "";
        ReceiveGetBookById receiveGetBookById = (ReceiveGetBookById) handler.getReceive(pResults, keyGetBookById);
        if (receiveNoError(receiveGetBookById) && receiveGetBookById.result != null) {
            isbn = receiveGetBookById.result.isbn;
        }
        ReceiveGetTreeViewData receiveGetTreeViewData = (ReceiveGetTreeViewData) handler.getReceive(pResults, keyGetTreeViewData);
        // The tree is shown only when the tree reply has no error and converts to a non-null
        // ChapterTreeData. Both failure cases show the same empty message.
        if (listReceiveNoError(receiveGetTreeViewData)) {
            ChapterTreeData chapterTreeData = receiveGetTreeViewData.convertTree();
            if (chapterTreeData != null) {
                CharterTreeDataKnowledgeGradesWrappers charterTreeDataKnowledgeGradesWrappers = receiveGetTreeViewData.convertKnowledgeGradesWrapper();
                // All five handlers share one pattern. If goLogin() returns true, they do nothing
                // more. Otherwise they pass the chapter type's value as a string and the clicked
                // structure id to the target activity.
                ChapterTreeChangeChapterHandler goLearnAndDrillListener = new ChapterTreeChangeChapterHandler() {
                    @Override
                    public void onClick(ChangeChapterType type, String structureId) {
                        if (!goLogin()) {
                            IntentParams params = new IntentParams();
                            params.add("intentPutExtraSelfStudyRoomChapterTypeValue", NumberUtil.intToString(type.value()));
                            params.add("intentPutExtraSelfStudyRoomChapterStructureId", structureId);
                            startStudySubActivity(LearnAndDrillMainActivity.class, params);
                        }
                    }
                };
                ChapterTreeChangeChapterHandler goSelfTestListener = new ChapterTreeChangeChapterHandler() {
                    @Override
                    public void onClick(ChangeChapterType type, String structureId) {
                        if (!goLogin()) {
                            IntentParams params = new IntentParams();
                            params.add("intentPutExtraSelfStudyRoomChapterTypeValue", NumberUtil.intToString(type.value()));
                            params.add("intentPutExtraSelfStudyRoomChapterStructureId", structureId);
                            startStudySubActivity(SelfTest.class, params);
                        }
                    }
                };
                ChapterTreeChangeChapterHandler goImportantLearnAndDrillListener = new ChapterTreeChangeChapterHandler() {
                    @Override
                    public void onClick(ChangeChapterType type, String structureId) {
                        if (!goLogin()) {
                            IntentParams params = new IntentParams();
                            params.add("intentPutExtraSelfStudyRoomChapterTypeValue", NumberUtil.intToString(type.value()));
                            params.add("intentPutExtraSelfStudyRoomChapterStructureId", structureId);
                            // This handler differs from goLearnAndDrillListener only by this
                            // importance flag. The same LearnAndDrillMainActivity is opened, and
                            // the flag tells it to run the important-point variant.
                            params.add("intentPutExtraNameImportanceFlag", true);
                            startStudySubActivity(LearnAndDrillMainActivity.class, params);
                        }
                    }
                };
                ChapterTreeChangeChapterHandler goImportantSelfTestListener = new ChapterTreeChangeChapterHandler() {
                    @Override
                    public void onClick(ChangeChapterType type, String structureId) {
                        if (!goLogin()) {
                            IntentParams params = new IntentParams();
                            params.add("intentPutExtraSelfStudyRoomChapterTypeValue", NumberUtil.intToString(type.value()));
                            params.add("intentPutExtraSelfStudyRoomChapterStructureId", structureId);
                            // The important variant of the self test, marked with the same flag
                            // that the learn-and-drill variant uses.
                            params.add("intentPutExtraNameImportanceFlag", true);
                            startStudySubActivity(SelfTest.class, params);
                        }
                    }
                };
                ChapterTreeChangeChapterHandler goKnowledgeMapListener = new ChapterTreeChangeChapterHandler() {
                    @Override
                    public void onClick(ChangeChapterType type, String structureId) {
                        // The knowledge map gets the chapter type and structure id but never the
                        // importance flag.
                        if(!goLogin()){
                            IntentParams intentParams = new IntentParams();
                            intentParams.add("intentPutExtraSelfStudyRoomChapterTypeValue", NumberUtil.intToString(type.value()));
                            intentParams.add("intentPutExtraSelfStudyRoomChapterStructureId", structureId);
                            startStudySubActivity(KnowledgeMap.class,intentParams);
                        }
                    }
                };
                // All five listeners have the same type, so the compiler cannot catch a swapped
                // argument order. The order here must match bindStudyView's parameters, or a click
                // would open the wrong screen.
                new ChapterTreeBll().bindStudyView(mFragment, mValues.userExtend, chapterTree, chapterTreeData, charterTreeDataKnowledgeGradesWrappers, isbn, goLearnAndDrillListener, goSelfTestListener, goImportantLearnAndDrillListener, goImportantSelfTestListener,goKnowledgeMapListener);
            } else {
                // The tree reply arrived without error but could not be converted into a tree.
                mContentView.showEmptyView("暂时没有数据");
            }
        } else {
            // The tree reply carries an error or is missing, for example when no tree request was
            // built because the book had no result.
            mContentView.showEmptyView("暂时没有数据");
        }

    }

    @Override
    protected void onTestOrAssignmentAfterDoRefresh() {
        // Finishing a test or assignment reruns the full load, book request first and then the
        // tree, so the displayed tree is refreshed.
        refreshAll();
    }

    @Override
    protected void onPaySuccessAfterDoRefresh() {
        // After a payment, the same full reload runs as after a test or assignment.
        refreshAll();
    }
}
