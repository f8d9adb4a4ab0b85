/*
 * Feeds a knowledge-point study page in a WebView with the current knowledge point and its related
 * reference materials. Both are set from Java after construction and serialized to JSON on
 * request. The page can open one material by id, which is looked up in the stored list and opened
 * as StudyReferenceWrapperDetails through the fragment. It can also ask to dismiss the progress
 * indicator, which is handed through a worker thread and a message to cancelProgressHandler.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.teltatro.android.student.activity.study.studycenter.learnanddrill.StudyReferenceWrapperDetails;
import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.StudyReferenceWrapper;
import com.teltatro.android.student.model.entity.extend.IntentParams;

import java.util.ArrayList;

public class LearnAndDrillWebView extends BaseWebViewJs {
    // 当前学习知识点
    private KnowledgeGradesWrapper studyKnowledgeGradesWrapper = null;
    // 当前知识点关联资料
    private ArrayList<StudyReferenceWrapper> studyReferenceWrappers = null;
    private LearnAndDrillMainActivityFragment mFragment = null;
    private KnowledgeBll knowledgeBll = new KnowledgeBll();

    public LearnAndDrillWebView(Context mContext,
                                LearnAndDrillMainActivityFragment fragment
    ) {
        super(mContext);
        this.mFragment = fragment;
    }

    public void setStudyReferenceWrappers(ArrayList<StudyReferenceWrapper> studyReferenceWrappers) {
        this.studyReferenceWrappers = studyReferenceWrappers;
    }

    public void setStudyKnowledgeGradesWrapper(KnowledgeGradesWrapper studyKnowledgeGradesWrapper) {
        // The argument must not be null. Its state name is derived from its personal score, which
        // scoreToKey maps to a key and knowledgeStateName maps to a name, before the object is
        // stored.
        studyKnowledgeGradesWrapper.extStateName = knowledgeBll.knowledgeStateName(knowledgeBll.scoreToKey(studyKnowledgeGradesWrapper.personalKnowledgeScore));
        this.studyKnowledgeGradesWrapper = studyKnowledgeGradesWrapper;
    }

    @JavascriptInterface
    public String studyKnowledgeItemToJson() {
        // 更新知识点状态
        knowledgeBll.changeKnowledgeScoreAndStateName(studyKnowledgeGradesWrapper);
        return Util.toJson(studyKnowledgeGradesWrapper);
    }

    @JavascriptInterface
    public String studyReferenceWrappersToJson() {
        // A list that was never set is replaced by an empty one and kept, so an empty list is
        // serialized instead of null.
        if (this.studyReferenceWrappers == null) {
            this.studyReferenceWrappers = new ArrayList<StudyReferenceWrapper>();
        }
        return Util.toJson(this.studyReferenceWrappers);
    }

    @JavascriptInterface
    public void goStudyDetails(String id) {
        // An empty id, or an empty or unset list, goes straight to the error message. Otherwise
        // the first material whose id equals the given id is chosen, and no match also shows the
        // error. For example, id r2 against materials r1, r2 opens r2.
        if (!Util.stringIsEmpty(id) && Util.listNoEmpty(this.studyReferenceWrappers)) {
            StudyReferenceWrapper tempStudyReferenceWrapper = null;
            for (StudyReferenceWrapper tempItem : this.studyReferenceWrappers) {
                if (id.equals(tempItem.id)) {
                    tempStudyReferenceWrapper = tempItem;
                    break;
                }
            }
            if (tempStudyReferenceWrapper == null) {
                showError("发生错误");
                return;
            }
            IntentParams params = new IntentParams();
            params.addSerializable("studyReferenceWrapper", tempStudyReferenceWrapper);
            mFragment.startStudySubActivity(StudyReferenceWrapperDetails.class, params);
        } else {
            showError("发生错误");
        }
    }

    @JavascriptInterface
    public void cancelProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                cancelProgressHandler.sendMessage(msg);
            }
        }).start();
    }

    // 取消进度条
    Handler cancelProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The null check covers a fragment that was never passed in. Otherwise the fragment's
            // cancelProgress runs on the thread this Handler was created on.
            if (mFragment != null)
                mFragment.cancelProgress();
        }
    };
}
