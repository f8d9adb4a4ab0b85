/*
 * Exposes one question, the user's answers to it and the current knowledge point to a page in a
 * WebView. Each is serialized to JSON through Util.toJson when the page calls in. Java sets a
 * readiness flag with setIsInit, and the page reads it through isInit.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;

import java.util.ArrayList;

public class LearnAndDrillExampleWebView extends BaseWebViewJs {
    private QuestionWrapper mItem;
    // 当前用户答案
    private ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;
    // 当前学习知识点
    private KnowledgeGradesWrapper studyKnowledgeGradesWrapper = null;
    private KnowledgeBll knowledgeBll = new KnowledgeBll();
    // 是否初始化完成
    private boolean isInit = false;

    public LearnAndDrillExampleWebView(Context mContext,
                                       KnowledgeGradesWrapper studyKnowledgeGradesWrapper,
                                       QuestionWrapper item,
                                       ArrayList<ReferenceAnswersWrapper> answersWrappers
    ) {
        super(mContext);
        this.mItem = item;
        // The flag always starts false for a new bridge. Only setIsInit from Java changes it, and
        // the page can only read it.
        this.isInit = false;
        this.studyKnowledgeGradesWrapper = studyKnowledgeGradesWrapper;
        // A null answer list is swapped for an empty one, so toAnswerJson serializes an empty list
        // rather than null.
        if (answersWrappers == null) {
            mAnswersWrappers = new ArrayList<>();
        } else {
            mAnswersWrappers = answersWrappers;
        }
    }

    @JavascriptInterface
    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    @JavascriptInterface
    public String toJson() {
        return Util.toJson(mItem);
    }

    @JavascriptInterface
    public String toAnswerJson() {
        return Util.toJson(mAnswersWrappers);
    }

    @JavascriptInterface
    public String studyKnowledgeItemToJson() {
        // Passes the knowledge point through changeKnowledgeScoreAndStateName first, so the JSON
        // carries whatever that call changes on this shared object.
        knowledgeBll.changeKnowledgeScoreAndStateName(studyKnowledgeGradesWrapper);
        return Util.toJson(studyKnowledgeGradesWrapper);
    }
}
