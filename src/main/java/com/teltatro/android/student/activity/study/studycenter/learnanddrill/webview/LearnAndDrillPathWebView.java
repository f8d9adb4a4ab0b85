/*
 * Connects a knowledge-point list page in a WebView to its hosting fragment. The page pulls the
 * current knowledge point and the whole list as JSON, and KnowledgeBll refreshes each entry just
 * before serialization. The page reports taps with a knowledge id. Each tap goes from the calling
 * thread to a worker thread and then to a Handler created with this object. That Handler looks the
 * id up in the same list and opens LearnAndDrillPathNext with the matching entry.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teltatro.android.student.activity.study.studycenter.learnanddrill.LearnAndDrillPathNext;
import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.extend.IntentParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/// <summary>
/// 知识点掌握链路-知识点列表页面-WebViewJs
/// </summary>
public class LearnAndDrillPathWebView extends BaseWebViewJs {
    // 当前知识点列表
    private ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers = null;
    // 当前学习知识点
    private KnowledgeGradesWrapper studyKnowledgeGradesWrapper = null;
    private LearnAndDrillMainActivityFragment mFragment = null;
    private KnowledgeBll knowledgeBll = new KnowledgeBll();
    private WebView mWebView;
    private Map<String, QuestionWrapper> mDownloadQuestions = new HashMap<>();

    public LearnAndDrillPathWebView(LearnAndDrillMainActivityFragment fragment,
                                    WebView webView,
                                    KnowledgeGradesWrapper studyKnowledgeGradesWrapper,
                                    ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers) {
        super(fragment.mContext);
        this.mWebView = webView;
        this.mFragment = fragment;
        this.knowledgeGradesWrappers = knowledgeGradesWrappers;
        this.studyKnowledgeGradesWrapper = studyKnowledgeGradesWrapper;
    }

    @JavascriptInterface
    public String studyKnowledgeItemToJson() {
        knowledgeBll.changeKnowledgeScoreAndStateName(studyKnowledgeGradesWrapper);
        return Util.toJson(studyKnowledgeGradesWrapper);
    }

    @JavascriptInterface
    public String toKnowledgeJson() {
        // Each entry is refreshed in place before the list is serialized. The list is held as
        // passed to the constructor, not copied, so whoever passed it sees these changes every
        // time the page asks.
        for (KnowledgeGradesWrapper temp : this.knowledgeGradesWrappers) {
            knowledgeBll.changeKnowledgeScoreAndStateName(temp);
        }
        return Util.toJson(knowledgeGradesWrappers);
    }

    @JavascriptInterface
    public void goKnowledgeDetailsClick(final String knowledgeId) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = knowledgeId;
                goKnowledgeDetailsHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this bridge. Messages sent from the worker thread are handled there.
     */
    private Handler goKnowledgeDetailsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String knowledgeId = String.valueOf(msg.obj);
            goKnowledgeDetails(knowledgeId);
        }
    };

    private void goKnowledgeDetails(String knowledgeId) {
        KnowledgeGradesWrapper tempKnowledgeGradesWrapper = null;
        // Linear search by itemId that stops at the first match. With itemIds k1, k2, k3 and
        // knowledgeId k2, the second entry is picked. If nothing matches, no screen opens and the
        // tap is silently dropped.
        for (KnowledgeGradesWrapper temp : this.knowledgeGradesWrappers) {
            if (temp.itemId.equals(knowledgeId)) {
                tempKnowledgeGradesWrapper = temp;
                break;
            }
        }
        if (tempKnowledgeGradesWrapper != null) {
            IntentParams params = new IntentParams();
            params.addSerializable("intentPutExtraNameKnowledgeGradesWrapper", tempKnowledgeGradesWrapper);
            mFragment.mActivity.startStudySubActivity(LearnAndDrillPathNext.class, params);
        }
    }
}
