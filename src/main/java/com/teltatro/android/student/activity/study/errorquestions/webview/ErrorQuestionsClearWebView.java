/*
 * JavaScript bridge for the page that clears a wrong question: it serves the question, its
 * reference answers and its knowledge grades as JSON and takes the student's answer back. Null
 * lists given to the constructor become empty lists, so serialization never sees null. For a
 * question whose questionTypeId is "16", submitSingleAnswer hands control to the ErrorQuestions
 * fragment through setItemHandler, and the stored answer can be read through getCurrentAnswerId.
 */
package com.teltatro.android.student.activity.study.errorquestions.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltatro.android.student.activity.study.errorquestions.ErrorQuestions;
import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.model.entity.extend.StudyCenterFirstValue;

import java.util.ArrayList;

public class ErrorQuestionsClearWebView extends BaseWebViewJs{

    private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    private KnowledgeBll knowledgeBll = new KnowledgeBll();
    private WebView mWebView;
    private QuestionWrapper mItem;
    private ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;
    private ArrayList<KnowledgeGradesWrapper> mKnowledgeList;
    private StudyCenterFirstValue mValues=null;
    private ErrorQuestions mFragment=null;
    /**
     * Starts empty and is overwritten by every submitSingleAnswer call, whatever the question
     * type.
     */
    private String currentAnswerId = "";
    public QuestionWrapper getCurrentQuestionWrapper(){ return mItem; }
    public String getCurrentAnswerId(){ return currentAnswerId; }

    public ErrorQuestionsClearWebView(ErrorQuestions fragment, WebView webView, QuestionWrapper item, ArrayList<ReferenceAnswersWrapper> answersWrappers, ArrayList<KnowledgeGradesWrapper> knowledgeList) {
        super(fragment.mContext);
        mFragment=fragment;
        this.mWebView =webView;
        this.mValues=mFragment.mValues;
        this.mItem = item;
        if (answersWrappers==null)mAnswersWrappers=new ArrayList<>();
        else mAnswersWrappers=answersWrappers;

        if (knowledgeList == null ) mKnowledgeList = new ArrayList<>();
        else mKnowledgeList = knowledgeList;
    }

    @JavascriptInterface
    public String toJson(){ return Util.toJson(mItem); }

    @JavascriptInterface
    public String toAnswerJson(){
        return Util.toJson(mAnswersWrappers);
    }

    @JavascriptInterface
    public String toKnowledgeListJson(){
        // Each entry is updated in place before serializing, so changeKnowledgeScoreAndStateName
        // runs again on the same entries at every call.
        for (KnowledgeGradesWrapper temp :mKnowledgeList) {
            knowledgeBll.changeKnowledgeScoreAndStateName(temp);
        }
        return Util.toJson(mKnowledgeList);
    }

    @JavascriptInterface
    public void submitSingleAnswer(String sAnswer) {
        // Stored for every type; only type "16" also triggers the fragment's submit.
        currentAnswerId = sAnswer;
        if(mItem.questionTypeId.equals("16")) {
            mFragmentSubmitSingleAnswer1();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created this object rather than on the JavaScript bridge thread that calls
     * submitSingleAnswer.
     */
    private Handler setItemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mFragmentSubmitSingleAnswer();
        }
    };

    private void mFragmentSubmitSingleAnswer1(){
        // Posts with no delay, then a new thread sends an empty Message whose only effect is to
        // run mFragmentSubmitSingleAnswer on setItemHandler's thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        setItemHandler.sendMessage(msg);
                    }
                }).start();
            }
        }, 0);
    }

    private void mFragmentSubmitSingleAnswer(){
        mFragment.submitSingleAnswer();
    }

    @Override
    public void showError(String message) {
        super.showError(message);
    }

    @Override
    public void showSuccess(String message) {
        super.showSuccess(message);
    }
}
