/*
 * Shows one example question for the current knowledge point in a web view and lets the user cycle
 * through the other examples. On a refresh, one parallel request fetches the sample questions. Its
 * serial follow-up fetches reference answers for the question at currentQuestionIndex, and
 * postResult joins both results by their keys. The button stays disabled until apiFinish or a
 * change request ends. changeExampleQuestion moves to the next example and fetches only that
 * question's answers.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.LearnAndDrillExampleWebView;
import com.teltatro.android.student.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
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
 * 学练要点，看例题
 */
public class LearnAndDrillExample extends LearnAndDrillMainActivityFragment {
    private PcxWebView pcxWebView;
    private KnowledgeBll knowledgeBll = new KnowledgeBll();
    private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    /**
     * The keys tie each request to its lookup through parallels.getReceive in postResult; a key
     * changed in one place only breaks that lookup.
     */
    private String keyGetQuestionSampleByLoId = "keyGetQuestionSampleByLoId";
    private String keyGetReferenceAnswersList = "keyGetReferenceAnswersList";
    private Button btnOk;
    /**
     * Kept between refreshes, so a refresh returns to the example last shown as long as the list
     * is still long enough.
     */
    private int currentQuestionIndex = 0;
    private ArrayList<QuestionWrapper> exampleQuestionWrappers = new ArrayList<>();

    @Override
    public int getMustLoginCode() {
        return 10006;
    }

    @Override
    public int getInflateLayout() {
        return R.layout.activity_learn_and_drill_example;
    }

    @Override
    protected void addParallels() {
        addGetQuestionSampleByLoIdParallel();
    }

    @Override
    protected void postResult(ParallelAllFinishHandler parallels, List<Parallel> pResults) {

        // A failed or absent answers result leaves answersList null, and the question is still
        // shown without reference answers.
        ReceiveGetReferenceAnswersList receiveGetReferenceAnswersList = (ReceiveGetReferenceAnswersList) parallels.getReceive(pResults, keyGetReferenceAnswersList);
        ArrayList<ReferenceAnswersWrapper> answersList = null;
        if (listReceiveNoError(receiveGetReferenceAnswersList)) {
            answersList = receiveGetReferenceAnswersList.result;
        }

        QuestionWrapper questionWrapper = null;
        ReceiveGetQuestionSampleByLoId receiveGetQuestionSampleByLoId = (ReceiveGetQuestionSampleByLoId) parallels.getReceive(pResults, keyGetQuestionSampleByLoId);
        if (listReceiveNoError(receiveGetQuestionSampleByLoId)) {
            exampleQuestionWrappers = questionWrapperBll.initQuestions(receiveGetQuestionSampleByLoId.result, false);
            // Uses the same rule as the serial step, so both places pick the same question; for
            // example, index 4 with three results becomes 0 in each.
            if (currentQuestionIndex < 0 || currentQuestionIndex >= receiveGetQuestionSampleByLoId.result.size()) {
                currentQuestionIndex = 0;
            }
            questionWrapper = exampleQuestionWrappers.get(currentQuestionIndex);
        }

        if (questionWrapper == null) {
            // An error or empty sample result shows the empty view instead of the page.
            mContentView.showEmptyView();
        } else {
            pcxWebView.addJavascriptInterface(new LearnAndDrillExampleWebView(mContext,
                    currentKnowledgeGradesWrapper(), questionWrapper, answersList));
            pcxWebView.loadFile("page/learnanddrill/example.html");
            mContentView.hideEmptyView();
        }
    }

    @Override
    protected void apiFinish() {
        // Enables the change button only once the whole parallel batch has finished, so it cannot
        // be pressed while the first load is running.
        btnOk.setClickable(true);
    }

    private void addGetQuestionSampleByLoIdParallel() {
        // The request uses the knowledge point's item id and a key derived from the personal score
        // by knowledgeBll.scoreToKey.
        SendGetQuestionSampleByLoId sendGetQuestionSampleByLoId = new SendGetQuestionSampleByLoId(mValues.userExtend, currentKnowledgeGradesWrapper().itemId, knowledgeBll.scoreToKey(currentKnowledgeGradesWrapper().personalKnowledgeScore));
        Parallel<SendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId> pGetQuestionSampleByLoId = new Parallel<>(sendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId.class, keyGetQuestionSampleByLoId);
        addAnswersListSerial(pGetQuestionSampleByLoId);
        mParallels.add(pGetQuestionSampleByLoId);
    }

    private void addAnswersListSerial(Parallel<SendGetQuestionSampleByLoId, ReceiveGetQuestionSampleByLoId> pGetQuestionSampleByLoId) {
        pGetQuestionSampleByLoId.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestionSampleByLoId>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestionSampleByLoId receiveGetQuestionSampleByLoId) {
                Parallel<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList> pGetReferenceAnswersList = null;
                if (listReceiveNoError(receiveGetQuestionSampleByLoId)) {
                    if (currentQuestionIndex < 0 || currentQuestionIndex >= receiveGetQuestionSampleByLoId.result.size()) {
                        currentQuestionIndex = 0;
                    }
                    // Reads the raw result rather than exampleQuestionWrappers, which postResult
                    // has not yet filled at this point.
                    final QuestionWrapper temp = receiveGetQuestionSampleByLoId.result.get(currentQuestionIndex);
                    SendGetReferenceAnswersList sendGetReferenceAnswersList = new SendGetReferenceAnswersList(mValues.userExtend, temp.id, temp.qpvSeedId);
                    pGetReferenceAnswersList = new Parallel<>(sendGetReferenceAnswersList, ReceiveGetReferenceAnswersList.class, keyGetReferenceAnswersList);
                }
                return pGetReferenceAnswersList;
            }
        });
    }

    private void changeExampleQuestion() {
        if (Util.listNoEmpty(exampleQuestionWrappers)) {
            // Disabled for the length of the request so taps cannot stack up; onFinish enables it
            // again.
            btnOk.setClickable(false);
            currentQuestionIndex++;
            // Wraps around; with three examples, index 2 becomes 3 and then 0.
            currentQuestionIndex %= exampleQuestionWrappers.size();
            final QuestionWrapper temp = exampleQuestionWrappers.get(currentQuestionIndex);
            SendGetReferenceAnswersList sendGetReferenceAnswersList = new SendGetReferenceAnswersList(mValues.userExtend, temp.id, temp.qpvSeedId);
            sendGetReferenceAnswersList.send(new ApiReceiveHandler<ReceiveGetReferenceAnswersList>(mFragment) {
                @Override
                public void onSuccess(ReceiveGetReferenceAnswersList receive) {
                    ArrayList<ReferenceAnswersWrapper> answersList = null;
                    if (listReceiveNoError(receive)) {
                        answersList = receive.result;
                    }
                    // The page is reloaded with a new JavaScript interface that carries the new
                    // question and its answers.
                    pcxWebView.addJavascriptInterface(new LearnAndDrillExampleWebView(mContext,
                            currentKnowledgeGradesWrapper(), temp, answersList));
                    pcxWebView.loadFile("page/learnanddrill/example.html");
                    mContentView.hideEmptyView();
                }

                @Override
                public void onFailure(String failureMessage, Throwable error) {
                    super.onFailure(failureMessage, error);
                    // The index has already moved forward, so the next tap goes on from the new
                    // index even though the page still shows the old question.
                    showError(pcxGetString(R.string.change_question_fail));
                }

                @Override
                public void onFinish() {
                    btnOk.setClickable(true);
                    super.onFinish();
                }
            });
        } else {
            Util.toastMakeText(mContext, "没有可切换的题目", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void initView() {
        mContentView.hideEmptyView();
        btnOk = (Button) mView.findViewById(R.id.btnOk);
        // Stays unclickable until apiFinish runs after the first load.
        btnOk.setClickable(false);
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                changeExampleQuestion();
            }
        });
        // Without a knowledge point, no progress bar or web view is created.
        if (currentKnowledgeGradesWrapper() != null) {
            createProgressBar();
            pcxWebView = new PcxWebView(mFragment);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the activity has flagged that the example needs refreshing; the flag
        // is cleared first so that being shown again does not reload twice.
        if (!hidden && mActivity.isNeedReFreshExampleFlag()) {
            mActivity.setIsNeedReFreshExampleFlag(false);
            refreshAll();
        }
    }
}
