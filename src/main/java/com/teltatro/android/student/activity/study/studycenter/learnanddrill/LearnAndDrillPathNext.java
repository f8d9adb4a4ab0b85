/*
 * Loads a sample question for one knowledge point, plus that question's reference answers, and
 * shows both in a local HTML page through a JavaScript bridge. The knowledge point arrives as a
 * serialized intent extra, which must be present before any request is built. initView first loads
 * the page with a placeholder bridge. A chained request then fetches the sample question by the
 * point's itemId and score key, and a serial step uses that question's id and seed id to fetch its
 * answers. postResult replaces the bridge with one that carries the fetched data and reloads the
 * same page.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.LearnAndDrillExampleWebView;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetQuestionSampleByLoId;
import com.teltatro.android.student.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.student.model.send.study.knowledge.SendGetQuestionSampleByLoId;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示知识点的示例题及参考答案
 */
public class LearnAndDrillPathNext extends BaseStudyActivity {

    private PcxWebView pcxWebView;

    /**
     * Turns the point's personal score into the key sent with the sample request.
     */
    private KnowledgeBll knowledgeBll = new KnowledgeBll();

    /**
     * Result keys for the two chained requests, which postResult reads back.
     */
    private String keyGetQuestionSampleByLoId = "keyGetQuestionSampleByLoId";
    private String keyGetReferenceAnswersList = "keyGetReferenceAnswersList";

    /**
     * Set from the intent in getIntentExtra; addGetQuestionSampleByLoIdParallel reads its itemId
     * and personalKnowledgeScore.
     */
    private KnowledgeGradesWrapper knowledgeGradesWrapper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_and_drill_path_next, R.string
                .title_activity_learn_and_drill_path_next);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        knowledgeGradesWrapper = (KnowledgeGradesWrapper) intent.getSerializableExtra(
                "intentPutExtraNameKnowledgeGradesWrapper");
        // Without the knowledge point nothing can be requested, so the screen shows a parameter
        // error, finishes, and returns false to the caller.
        if (knowledgeGradesWrapper == null) {
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void initView() {
        pcxWebView = new PcxWebView(mActivity);

        // 数据加载完成前，先用一个空的初始化接口加载页面
        LearnAndDrillExampleWebView tempLearnAndDrillExampleWebView = new LearnAndDrillExampleWebView(
                mContext
                , null, null, null);
        // setIsInit(true) marks this bridge as the placeholder, since its knowledge point,
        // question and answers are all null.
        tempLearnAndDrillExampleWebView.setIsInit(true);
        pcxWebView.addJavascriptInterface(tempLearnAndDrillExampleWebView);
        pcxWebView.loadFile("page/learnanddrill/path_next.html");
    }

    @Override
    protected void addParallels() {
        addGetQuestionSampleByLoIdParallel();
    }

    private void addGetQuestionSampleByLoIdParallel() {
        // The request carries the point's itemId and the key that knowledgeBll.scoreToKey derives
        // from personalKnowledgeScore, so which sample is asked for depends on the student's
        // score.
        SendGetQuestionSampleByLoId sendGetQuestionSampleByLoId = new SendGetQuestionSampleByLoId(mValues
                .userExtend, knowledgeGradesWrapper.itemId, knowledgeBll.scoreToKey
                (knowledgeGradesWrapper.personalKnowledgeScore));
        Parallel<SendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId> parallel = new Parallel<>
                (sendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId.class, keyGetQuestionSampleByLoId);
        addAnswersListSerial(parallel);
        mParallels.add(parallel);
    }

    private void addAnswersListSerial(Parallel<SendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId>
                                              pGetQuestionSampleByLoId) {
        pGetQuestionSampleByLoId.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList
                , ReceiveGetQuestionSampleByLoId>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestionSampleByLoId getQuestionSampleByLoId) {
                // Returns null, so no answers request is built, when the sample call does not pass
                // listReceiveNoError.
                Parallel<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList> pGetReferenceAnswersList = null;
                if (listReceiveNoError(getQuestionSampleByLoId)) {
                    // Only the first sample question in the result is used; its id and qpvSeedId
                    // pick the question whose reference answers are requested.
                    QuestionWrapper temp = getQuestionSampleByLoId
                            .result.get(0);
                    SendGetReferenceAnswersList sendGetReferenceAnswersList = new
                            SendGetReferenceAnswersList(mValues
                            .userExtend, temp.id, temp.qpvSeedId);
                    pGetReferenceAnswersList = new Parallel<>(
                            sendGetReferenceAnswersList, ReceiveGetReferenceAnswersList.class,
                            keyGetReferenceAnswersList);
                }
                return pGetReferenceAnswersList;
            }
        });
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        ReceiveGetReferenceAnswersList getReferenceAnswersList = (ReceiveGetReferenceAnswersList) handler
                .getReceive(pResults, keyGetReferenceAnswersList);
        // answersList stays null when the answers request failed or was never built, and the page
        // is still shown with the question alone.
        ArrayList<ReferenceAnswersWrapper> answersList = null;
        if (listReceiveNoError(getReferenceAnswersList)) {
            answersList = getReferenceAnswersList.result;
        }
        QuestionWrapper questionWrapper = null;
        ReceiveGetQuestionSampleByLoId getQuestionSampleByLoId = (ReceiveGetQuestionSampleByLoId)
                handler.getReceive(pResults, keyGetQuestionSampleByLoId);
        if (listReceiveNoError(getQuestionSampleByLoId)) {
            // This takes the same first element that createParallel used, so the answers belong to
            // the question on screen.
            questionWrapper = getQuestionSampleByLoId.result.get(0);
        }
        // Whether the page or the empty view is shown depends only on the sample question, not on
        // the answers.
        if (questionWrapper != null) {
            pcxWebView.addJavascriptInterface(new LearnAndDrillExampleWebView(mContext, knowledgeGradesWrapper,
                    questionWrapper, answersList));
            // The page is loaded again so it runs with the new bridge and its fetched data instead
            // of the placeholder.
            pcxWebView.loadFile("page/learnanddrill/path_next.html");
            mContentView.hideEmptyView();
        } else {
            mContentView.showEmptyView();
        }
    }
}
