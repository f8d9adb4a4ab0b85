/*
 * Configures a ChapterTree widget for three screens: a plain chapter list, the study view with
 * navigation handlers, and the chapter-switch view. Every bind method does nothing when the
 * chapter data is null. Otherwise it applies its flags, grade data, user and handlers, and then
 * calls setItems last, so the items are bound after the configuration is in place. The
 * fragment-index helper decides whether the switch view shows knowledge points.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.fragment.BaseFragment;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ChapterTreeChangeChapterHandler;
import com.teltatro.android.student.model.entity.ChapterTreeData;
import com.teltatro.android.student.model.entity.CharterTreeDataKnowledgeGradesWrappers;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.widget.chaptertree.ChapterTree;

public class ChapterTreeBll {

    /**
     * 绑定简易的view
     */
    public void bindSimpleView(BaseActivity mActivity, ChapterTree mChapterTree,
            ChapterTreeData mData, String isbn) {
        // Null data leaves the tree untouched.
        if (mData != null) {
            mChapterTree.setIsbn(isbn);
            mChapterTree.setActivity(mActivity);
            // The name, study and knowledge-point parts are all turned off, and no user or
            // handlers are attached.
            mChapterTree.setIsShowName(false);// 不显示课本,知识点,练习等控件
            mChapterTree.setIsShowStudy(false);
            mChapterTree.setIsShowKnowledgePoint(false);
            mChapterTree.setItems(mData);
        }
    }

    /**
     * Sets the five navigation handlers the study view needs, the ISBN, optional grade state, the
     * user and the host fragment, and then the items.
     */
    public void bindStudyView(BaseFragment mFragment, UserExtend mUserExtend, ChapterTree mChapterTree,
            ChapterTreeData mData,
            CharterTreeDataKnowledgeGradesWrappers dk,
            String isbn,
            ChapterTreeChangeChapterHandler goLearnAndDrillListener,
            ChapterTreeChangeChapterHandler goSelfTestListener,
            ChapterTreeChangeChapterHandler goImportantLearnAndDrillListener,
            ChapterTreeChangeChapterHandler goImportantSelfTestListener,
            ChapterTreeChangeChapterHandler goKnowledgeMapListener) {
        if (mData != null) {
            mChapterTree.setGoLearnAndDrillListener(goLearnAndDrillListener);
            mChapterTree.setGoImportantLearnAndDrillListener(goImportantLearnAndDrillListener);
            mChapterTree.setGoImportantSelfTestListener(goImportantSelfTestListener);
            mChapterTree.setGoSelfTestListener(goSelfTestListener);
            mChapterTree.setGoKnowledgeMapListener(goKnowledgeMapListener);

            mChapterTree.setIsbn(isbn);
            // Grade state is switched on only for a non-null wrapper with a non-empty result list.
            // Otherwise setIsShowState is not called, and the tree keeps whatever value it already
            // had.
            if (dk != null && Util.listNoEmpty(dk.result)) {
                mChapterTree.setIsShowState(true);
                mChapterTree.setCharterTreeDataKnowledgeGradesWrappers(dk.result);
            }
            mChapterTree.setUserExtend(mUserExtend);

            mChapterTree.setFragment(mFragment);
            // Called after every setter so that the items are bound with the configuration already
            // applied.
            mChapterTree.setItems(mData);
        }
    }

    /**
     * 切换章节时的绑定
     */
    public void bindChangeView(BaseActivity mActivity, UserExtend mUserExtend,
            ChapterTree mChapterTree, ChapterTreeData mData,
            CharterTreeDataKnowledgeGradesWrappers dk, String isbn, boolean isShowKnowledgePoint,
            ChapterTreeChangeChapterHandler mChangeChapterHandler) {
        // Marks the tree as a chapter switch and shows the name controls. It hides the study part
        // and uses the caller's knowledge-point choice, which can come from
        // isShowShowKnowledgePointByFragmentIndxe.
        if (mData != null) {
            mChapterTree.setIsbn(isbn);
            mChapterTree.setIsShowStudy(false);// 无需学练测
            mChapterTree.setIsShowName(true);// 显示知识点等控件
            mChapterTree.setIsShowKnowledgePoint(isShowKnowledgePoint);
            mChapterTree.setIsChangeChapter(true);// 表示此显示为切换章节
            mChapterTree.setActivity(mActivity);
            if (dk != null && Util.listNoEmpty(dk.result)) {
                mChapterTree.setIsShowState(true);
                mChapterTree.setCharterTreeDataKnowledgeGradesWrappers(dk.result);
            }
            mChapterTree.setUserExtend(mUserExtend);

            // The single change handler replaces the five navigation handlers used by
            // bindStudyView.
            mChapterTree.setChangeChapterHandler(mChangeChapterHandler);
            mChapterTree.setItems(mData);
        }
    }

    /**
     * Indices 0, 1 and 2 give false, and 3 and 4 give true. Any other index, such as 5 or -1,
     * keeps the initial true.
     */
    public boolean isShowShowKnowledgePointByFragmentIndxe(int fragmentIndxe) {
        boolean result = true;
        switch (fragmentIndxe) {
            case 0:
            case 1:
            case 2:
                result = false;
                break;

            case 3:
            case 4:
                result = true;
                break;
        }

        return result;
    }
}
