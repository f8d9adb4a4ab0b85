/*
 * Serves one support question to a WebView page through JavaScript-callable methods and passes the
 * page's answer choice back to the owning SupportQuestion fragment. The page pulls the question,
 * its reference answers and its knowledge grades as JSON. A choice made through submitSingleAnswer
 * records the answer id and, for one question type, leads to the fragment's submitSingleAnswer
 * after a round trip through a handler.
 */
package com.teltatro.android.student.activity.study.studycenter.supportquestion;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.model.entity.extend.StudyCenterFirstValue;

import java.util.ArrayList;

public class SupportQuestionWebView extends BaseWebViewJs {

    private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    private KnowledgeBll knowledgeBll = new KnowledgeBll();

    private WebView mWebView = null;
    private StudyCenterFirstValue mValues = null;
    private SupportQuestion mFragment = null;

    private QuestionWrapper mItem;
    private ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;
    private ArrayList<KnowledgeGradesWrapper> mKnowledgeList;

    private String currentAnswerId;

    public QuestionWrapper getCurrentQuestionWrapper() {
        return mItem;
    }

    public String getCurrentAnswerId() {
        return currentAnswerId;
    }

    /**
     * Null answer or knowledge lists are replaced with empty lists, so the JSON getters and the
     * loop in toKnowledgeListJson never receive null. currentAnswerId stays an empty string until
     * the page reports a choice.
     */
    public SupportQuestionWebView(SupportQuestion fragment, WebView webView, QuestionWrapper item, ArrayList<ReferenceAnswersWrapper> answersWrappers, ArrayList<KnowledgeGradesWrapper> knowledgeList) {
        super(fragment.mContext);
        currentAnswerId = "";
        mFragment = fragment;
        mWebView = webView;
        mValues = mFragment.extGetMValue();
        mItem = item;
        if (answersWrappers == null) {
            mAnswersWrappers = new ArrayList<ReferenceAnswersWrapper>();
        } else {
            mAnswersWrappers = answersWrappers;
        }
        if (knowledgeList == null) {
            mKnowledgeList = new ArrayList<KnowledgeGradesWrapper>();
        } else {
            mKnowledgeList = knowledgeList;
        }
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
    public String toKnowledgeListJson() {
        // Runs changeKnowledgeScoreAndStateName on every stored entry before serializing. Its
        // result is not used, so only changes it makes to the entries themselves reach the JSON,
        // and each call repeats this on the same objects.
        for (KnowledgeGradesWrapper temp : mKnowledgeList) {
            knowledgeBll.changeKnowledgeScoreAndStateName(temp);
        }
        return Util.toJson(mKnowledgeList);
    }

    @JavascriptInterface
    public void submitSingleAnswer(String sAnswer) {
        // Stored for every question type, so getCurrentAnswerId reflects the latest choice even
        // when nothing is submitted.
        currentAnswerId = sAnswer;
        // only question type "16" is submitted right away on selection
        if (mItem.questionTypeId.equals("16")) {
            mFragmentSubmitSingleAnswer1();
        }
    }

    /**
     * Reaches the fragment through setItemHandler: a zero-delay post starts a worker thread, which
     * sends an empty message. handleMessage then calls mFragmentSubmitSingleAnswer on the looper
     * thread that setItemHandler belongs to, not on the thread that called in.
     */
    private void mFragmentSubmitSingleAnswer1() {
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

    /**
     * Created with the no-argument Handler constructor during field initialization, so it is bound
     * to the looper of the thread that constructs this object. The message content is never read.
     */
    private Handler setItemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mFragmentSubmitSingleAnswer();
        }
    };

    private void mFragmentSubmitSingleAnswer() {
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
