/*
 * Shows the chapter tree of the current course's book and lets the user jump to a chapter in the
 * study center. addParallels queues a book lookup by mValues.course.bookId, and its SerialHandler
 * chains a tree-data request that uses the book's isbn. postResult reads both receives by key and
 * binds the converted tree and knowledge-grade wrappers to the ChapterTree through ChapterTreeBll,
 * or else shows the empty view. Picking a chapter calls toStudyCenter, which checks the choice,
 * broadcasts the change and opens the study center before closing this screen.
 */
package com.teltatro.android.student.activity.study;

import android.os.Bundle;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.bll.ChapterTreeBll;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ChapterTreeChangeChapterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.ChapterTreeData;
import com.teltatro.android.student.model.entity.CharterTreeDataKnowledgeGradesWrappers;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.receive.course.ReceiveGetBookById;
import com.teltatro.android.student.model.receive.course.ReceiveGetTreeViewData;
import com.teltatro.android.student.model.send.course.SendGetBookById;
import com.teltatro.android.student.model.send.course.SendGetTreeViewData;
import com.teltatro.android.student.widget.chaptertree.ChapterTree;

import java.util.List;

public class ChangeChapter extends BaseStudyActivity {
    /**
     * Keys under which the book and tree receives are stored and then looked up in postResult.
     */
    String keyGetBookById = "keyGetBookById", keyGetTreeViewData = "keyGetTreeViewData";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_chapter,
                R.string.title_activity_change_chapter);
    }

    private ChapterTree chapterTree = null;

    @Override
    protected void initView() {
        chapterTree = (ChapterTree) findViewById(R.id.chapterTree);
    }

    /**
     * Attaches the tree step to the book request and then registers only the book request in
     * mParallels; the tree request is produced later from the book's result.
     */
    private void addGetBookByIdSerial() {
        SendGetBookById sendGetBookById = new SendGetBookById(mValues.course.bookId);
        Parallel pBook = new Parallel(sendGetBookById,
                ReceiveGetBookById.class, keyGetBookById);
        addGetTreeViewDataSerial(pBook);
        mParallels.add(pBook);
    }

    private void addGetTreeViewDataSerial(Parallel pBook) {
        SerialHandler<SendGetTreeViewData, ReceiveGetTreeViewData, ReceiveGetBookById>
                sh = new SerialHandler<SendGetTreeViewData, ReceiveGetTreeViewData, ReceiveGetBookById>() {
            @Override
            public Parallel createParallel(ReceiveGetBookById receive) {
                // Without a book result no tree request is built and null is returned; the isbn
                // and the user id from mValues.userExtend select the tree to fetch.
                Parallel pTree = null;
                if (receive.result != null) {
                    SendGetTreeViewData sendGetTreeViewData = new SendGetTreeViewData(mValues.userExtend, receive.result.isbn, true, mValues.userExtend.userId);
                    pTree = new Parallel(sendGetTreeViewData,
                            ReceiveGetTreeViewData.class, keyGetTreeViewData);
                }
                return pTree;
            }
        };
        pBook.addSerial(sh);
    }

    @Override
    protected void addParallels() {
        addGetBookByIdSerial();
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // isbn stays empty when the book receive has an error or no result; the tree is still
        // bound in that case, because binding depends only on the tree receive.
        String isbn = "";
        ReceiveGetBookById receiveGetBookById = handler.getReceive(pResults, keyGetBookById);
        if (receiveNoError(receiveGetBookById) && receiveGetBookById.result != null) {
            isbn = receiveGetBookById.result.isbn;
        }
        ReceiveGetTreeViewData receiveGetTreeViewData = handler.getReceive(pResults, keyGetTreeViewData);
        if (listReceiveNoError(receiveGetTreeViewData)) {
            ChapterTreeData chapterTreeData = receiveGetTreeViewData.convertTree();
            // A tree receive that passes its error check can still convert to a null tree, which
            // gets the same empty message as a failed receive.
            if (chapterTreeData != null) {
                CharterTreeDataKnowledgeGradesWrappers charterTreeDataKnowledgeGradesWrappers = receiveGetTreeViewData.convertKnowledgeGradesWrapper();
                ChapterTreeBll chapterTreeBll = new ChapterTreeBll();
                // ChapterTreeBll decides whether knowledge points are shown, based on the fragment
                // index this screen was opened with.
                chapterTreeBll.bindChangeView(mActivity, mValues.userExtend, chapterTree, chapterTreeData, charterTreeDataKnowledgeGradesWrappers, isbn, chapterTreeBll.isShowShowKnowledgePointByFragmentIndxe(mValues.fragmentIndex), new ChapterTreeChangeChapterHandler() {
                    @Override
                    public void onClick(ChangeChapterType type, String structureId) {
                        toStudyCenter(type, structureId);
                    }
                });
                mContentView.hideEmptyView();
            } else {
                mContentView.showEmptyView("\u6682\u65f6\u6ca1\u6709\u6570\u636e");
            }
        } else {
            mContentView.showEmptyView("\u6682\u65f6\u6ca1\u6709\u6570\u636e");
        }
    }

    private void toStudyCenter(ChangeChapterType type, String structureId) {
        // A chapter is rejected with a toast when its structure id is empty, no course is set or
        // the type is null; otherwise it goes on only if goLogin() returns false.
        if (Util.stringIsEmpty(structureId) || mValues.course == null || type == null) {
            toastMakeText("\u8be5\u7ae0\u8282\u4e0d\u53ef\u5207\u6362,\u8bf7\u91cd\u65b0\u9009\u62e9");
        } else if (!goLogin()) {
            Util.sendBroadcast(mActivity, "broadcastChangeChapterAfterAction");
            CourseBll bll = new CourseBll();
            bll.toStudyCenter(mActivity, mValues.course, type, structureId, mValues.fragmentIndex);
            // super.finish skips this class's finish override, so the fade animation plays instead
            // of the slide-to-bottom one.
            super.finish();
            Anim.fadeInOut(mActivity);
        }
    }

    @Override
    public void finish() {
        super.finish();
        Anim.toBottom(mActivity);
    }
}
