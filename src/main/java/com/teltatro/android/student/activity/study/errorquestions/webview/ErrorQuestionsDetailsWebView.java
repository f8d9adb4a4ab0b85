/*
 * JavaScript bridge for the wrong-question details page, returning the question, its reference
 * answers and its knowledge grades as JSON; ErrorQuestionsDetails builds it from its two parallel
 * requests, either of which may give null.
 */
package com.teltatro.android.student.activity.study.errorquestions.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;

import java.util.ArrayList;

// 错题详细

public class ErrorQuestionsDetailsWebView extends BaseWebViewJs{

    private QuestionWrapper mItem;
    ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;
    ArrayList<KnowledgeGradesWrapper> mKnowledgeList;

    public ErrorQuestionsDetailsWebView(Context context, QuestionWrapper item,ArrayList<ReferenceAnswersWrapper> answersWrappers,ArrayList<KnowledgeGradesWrapper> knowledgeList) {
        super(context);
        this.mItem=item;
        // Null lists from failed requests are replaced by empty ones, so the JSON methods never
        // serialize null.
        if (answersWrappers==null)mAnswersWrappers=new ArrayList<>();
        else mAnswersWrappers=answersWrappers;

        if (knowledgeList==null)mKnowledgeList=new ArrayList<>();
        else mKnowledgeList=knowledgeList;
    }

    @JavascriptInterface
    public String toJson(){
        return Util.toJson(mItem);
    }

    @JavascriptInterface
    public String toAnswerJson(){
        return Util.toJson(mAnswersWrappers);
    }

    @JavascriptInterface
    public String toKnowledgeJson(){
        // Grades are changed in place on every call, so calling toKnowledgeJson twice applies
        // changeKnowledgeScoreAndStateName twice to the same entries.
        KnowledgeBll knowledgeBll = new KnowledgeBll();
        for (KnowledgeGradesWrapper temp :mKnowledgeList) {
            knowledgeBll.changeKnowledgeScoreAndStateName(temp);
        }
        return Util.toJson(mKnowledgeList);
    }
}
