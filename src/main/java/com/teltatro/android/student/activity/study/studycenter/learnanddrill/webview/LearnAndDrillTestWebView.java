/*
 * Serves a test page in a WebView with the current question, the user's saved answers, the
 * knowledge-point list and the current knowledge point, all as JSON. The page reports an answer
 * through submitSingleAnswer, which stores the raw string for getCurrentAnswerId. For questions of
 * type "16" it also makes the LearnAndDrillTest fragment submit, by way of a Handler post, a
 * worker thread and a message to setItemHandler. The page can also switch on an independence flag
 * that the fragment reads with isIndependence.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltatro.android.student.activity.study.studycenter.learnanddrill.LearnAndDrillTest;
import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.model.entity.extend.StudyCenterFirstValue;

import java.util.ArrayList;

/// <summary>
/// 测试/考试-WebViewJs
/// </summary>
public class LearnAndDrillTestWebView extends BaseWebViewJs {

    private QuestionWrapper mItem;

    // 当前用户答案
    private ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;
    // 当前学习知识点列表
    private ArrayList<KnowledgeGradesWrapper> mKnowledgeList;
    private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    private KnowledgeBll knowledgeBll = new KnowledgeBll();
    // 当前学习知识点
    private KnowledgeGradesWrapper studyKnowledgeGradesWrapper = null;
    // 当前学习知识点列表页面values
    private StudyCenterFirstValue mValues = null;
    private LearnAndDrillTest mFragment = null;
    private WebView mWebView;

    /**
     * Empty until the page first calls submitSingleAnswer. After that it holds the last string the
     * page sent, unparsed.
     */
    private String currentAnswerId = "";
    boolean isIndependence = false;

    public LearnAndDrillTestWebView(LearnAndDrillTest fragment,
                                    WebView webView,
                                    KnowledgeGradesWrapper studyKnowledgeGradesWrapper,
                                    QuestionWrapper item,
                                    ArrayList<ReferenceAnswersWrapper> answersWrappers,
                                    ArrayList<KnowledgeGradesWrapper> knowledgeList
    ) {
        super(fragment.mContext);
        this.mFragment = fragment;
        this.mWebView = webView;
        this.mValues = mFragment.mValues;
        this.mItem = item;
        // Null answer and knowledge lists become empty lists, so the JSON getters and the refresh
        // loop in toKnowledgeListJson never meet null.
        if (answersWrappers == null) {
            mAnswersWrappers = new ArrayList<>();
        } else {
            mAnswersWrappers = answersWrappers;
        }
        if (knowledgeList == null) {
            mKnowledgeList = new ArrayList<>();
        } else {
            mKnowledgeList = knowledgeList;
        }
        this.studyKnowledgeGradesWrapper = studyKnowledgeGradesWrapper;
    }

    public QuestionWrapper getCurrentQuestionWrapper() {
        return this.mItem;
    }

    public String getCurrentAnswerId() {
        return this.currentAnswerId;
    }

    @JavascriptInterface
    public String studyKnowledgeItemToJson() {
        knowledgeBll.changeKnowledgeScoreAndStateName(studyKnowledgeGradesWrapper);
        return Util.toJson(studyKnowledgeGradesWrapper);
    }

    @JavascriptInterface
    public String toJson() {
        return Util.toJson(mItem);
    }

    @JavascriptInterface
    public String toAnswerJson() {
        return Util.toJson(this.mAnswersWrappers);
    }

    @JavascriptInterface
    public String toKnowledgeListJson() {
        // Each knowledge point is refreshed in place before serialization, so the shared objects
        // change with every request from the page.
        for (KnowledgeGradesWrapper temp : this.mKnowledgeList) {
            knowledgeBll.changeKnowledgeScoreAndStateName(temp);
        }
        return Util.toJson(this.mKnowledgeList);
    }

    @JavascriptInterface
    public void submitSingleAnswer(String sAnswer) {
        currentAnswerId = sAnswer;
        // Only type "16" triggers a submit through the fragment. For any other type the answer is
        // just stored for getCurrentAnswerId.
        if (this.mItem.questionTypeId.equals("16")) {
            mFragmentSubmitSingleAnswer1();
        }
    }

    private void mFragmentSubmitSingleAnswer1() {
        // A zero delay still defers the work to a later turn of that Handler's queue. The worker
        // thread then sends an empty message, so setItemHandler runs the fragment call on the
        // thread that built this bridge.
        new Handler().postDelayed(new Runnable() {
            @Override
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

    private Handler setItemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mFragmentSubmitSingleAnswer();
        }
    };

    private void mFragmentSubmitSingleAnswer() {
        this.mFragment.submitSingleAnswer();
    }

    @Override
    public void showError(String message) {
        super.showError(message);
    }

    @Override
    public void showSuccess(String message) {
        super.showSuccess(message);
    }

    public boolean isIndependence() {
        return isIndependence;
    }

    @JavascriptInterface
    public void clickOpenForIndependence() {
        // Only ever set to true, and no method in this class sets it back. Once the page calls
        // this, isIndependence reports true for the life of the bridge.
        isIndependence = true;
    }

}
