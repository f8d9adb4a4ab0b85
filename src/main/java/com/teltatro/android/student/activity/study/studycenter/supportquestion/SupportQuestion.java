/*
 * Runs a practice screen that walks a student through the questions linked to one question, one at
 * a time, and submits each answer. The question id comes from the intent, and the base class's
 * parallel loader calls addParallels. That first loads the linked question ids, then the question
 * at currentDoIdIndex, then its answer choices and knowledge points. postResult renders the
 * question in an embedded web view and moves the index on. The submit button alternates on
 * isGoSubmit: submit the answer, then load the next question, cycling back to the first after the
 * last.
 */
package com.teltatro.android.student.activity.study.studycenter.supportquestion;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.base.send.BaseSend;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.common.ValidateUtil;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.ParallelApi;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionSupportRelation;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.extend.IntentBaseStudyActivity;
import com.teltatro.android.student.model.entity.extend.StudyCenterFirstValue;
import com.teltatro.android.student.model.receive.study.ReceiveGetQuestionSupportRelation;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetQuestions;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;
import com.teltatro.android.student.model.send.study.SendGetQuestionSupportRelation;
import com.teltatro.android.student.model.send.study.errorquestions.SendGetQuestions;
import com.teltatro.android.student.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.student.model.send.study.knowledge.SendSubmitOfflineQuestions;
import com.teltatro.android.student.model.send.study.knowledge.SendSubmitOnlineQuestions;
import com.teltatro.android.student.widget.pcxselect.PcxSelect;
import com.teltatro.android.student.widget.pcxselect.PcxSelectHandler;
import com.teltatro.android.student.widget.pcxselect.PcxSelectItem;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

/*关联解决*/
public class SupportQuestion extends BaseStudyActivity {

    private View linearClear;
    private View linearCompletion;
    private TextView tvCompletionAnswer;
    private TextView tvUserSelectScore;
    private View linearSelectScore;
    private Button btnOk;
    private TextView tvClearTips;
    private PcxWebView pcxWebViewClear;
    /**
     * Null until postResult loads the first question; each load replaces it with a new bridge
     * bound to that question.
     */
    private SupportQuestionWebView errorQuestionsClearWebView = null;

    /**
     * Hands out the shared value holder inherited from the base activity, which carries the user
     * context used by every request here.
     */
    public StudyCenterFirstValue extGetMValue() {
        return mValues;
    }

    //region 数据

    /*关联解决*/
    private String supportQuestionId = "";
    /**
     * Each key tags one request in the chain so that postResult can pull that request's response
     * out of the finished results with handler.getReceive.
     */
    private String keyGetQuestionSupportRelation = "keyGetQuestionSupportRelation";
    private String keyQuestions = "keyQuestions";
    private String keyAnswersList = "keyAnswersList";
    private String keyKnowledgeList = "keyKnowledgeList";
    /**
     * The single helper used here for answer recording, result building, score choices,
     * correctness checks and picking the HTML template.
     */
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();

    /*单独清除错题*/
    ArrayList<String> mClearListIds = new ArrayList<>();
    //是否去提交
    private boolean isGoSubmit = true;
    //当前做到那道错题的index
    private int currentDoIdIndex = -1;

    //endregion

    //region 初始化控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_question, R.string.title_activity_support_question);
    }

    /**
     * Returning false after showErrorAndFinish tells the base activity to stop, so no request is
     * made without a question id to look up relations for.
     */
    @Override
    public boolean getIntentExtra(Intent intent) {
        supportQuestionId = intent.getStringExtra("intentPutExtraNameQuestionId");
        if (Util.stringIsEmpty(supportQuestionId)) {
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        }
        return true;
    }

    /**
     * Wires the answer area, score picker, submit button and web view. The button stays
     * unclickable until postResult has loaded a question.
     */
    @Override
    protected void initView() {
        /*单独清除错题*/
        linearClear = findViewById(R.id.linearClear);
        /*填空*/
        linearCompletion = linearClear.findViewById(R.id.linearCompletion);
        tvUserSelectScore = (TextView) findViewById(R.id.tvUserSelectScore);
        linearSelectScore = findViewById(R.id.linearSelectScore);
        tvCompletionAnswer = (TextView) linearClear.findViewById(R.id.tvCompletionAnswer);
        // The picked score goes into tvCompletionAnswer, which the submit reads for self-scored types.
        final PcxSelect pcxSelect = new PcxSelect(mActivity, questionWrapperBll.getPcxSelectItems(), -1, new PcxSelectHandler() {
            // Writes the picked score into the hint label and its numeric value into
            // tvCompletionAnswer. A null item clears both, which the default branch of
            // submitSingleAnswer then reports as a missing score.
            @Override
            public void onOk(PcxSelectItem item) {
                if (item != null) {
                    StringUtil.setText(tvUserSelectScore, "请选择你的得分(" + item.name + ")");
                    StringUtil.setText(tvCompletionAnswer, NumberUtil.doubleToString(Double.valueOf(item.value)));
                } else {
                    StringUtil.setText(tvCompletionAnswer, "");
                    StringUtil.setText(tvUserSelectScore, "请选择你的得分");
                }
            }
        });
        linearSelectScore.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pcxSelect.show();
            }
        });

        btnOk = (Button) linearClear.findViewById(R.id.btnGreenBottom);
        // Blocks taps until a question is rendered, because submitSingleAnswer reads
        // errorQuestionsClearWebView and would have no question to submit.
        btnOk.setClickable(false);
        btnOk.setText(pcxGetString(R.string.field_submit_title));
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // In submit mode, type "16" questions are answered inside the page, so the
                // JavaScript side is asked to submit. Every other type, and the "next question"
                // mode, goes through submitSingleAnswer.
                if(isGoSubmit){
                    String questionType = "";
                    if(errorQuestionsClearWebView != null){
                        QuestionWrapper mItem = errorQuestionsClearWebView.getCurrentQuestionWrapper();
                        if (mItem != null) {
                            questionType = mItem.questionTypeId;
                        }
                    }
                    if(questionType.equals("16")){ //输入框类型
                        submitSingleAnswerForTypeMultipleInput();
                    }else{
                        submitSingleAnswer();
                    }
                }else{
                    submitSingleAnswer();
                }
            }
        });

        /*单独清除错题*/
        tvClearTips = (TextView) linearClear.findViewById(R.id.tvClearTips);
        //设置提示
        setClearTips();

        // Wraps the container that hosts the question page. Tapping its empty view reloads
        // everything, and this is the only retry path after a failed load.
        pcxWebViewClear = new PcxWebView(mActivity, R.id.linearClear);
        pcxWebViewClear.setEmptyViewClickHandler(new CommonClickHandler() {
            @Override
            public void onClick(View v) {
                refreshAll();
            }
        });
        // Hides the soft keyboard on any touch. Returning false lets the web view still handle the
        // event.
        pcxWebViewClear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(mActivity);
                return false;
            }
        });
        mContentView.hideEmptyView();
    }


    /*
   * Description: 线上输入框题型使用，由网页端提交答案
   *
   **/
    private void submitSingleAnswerForTypeMultipleInput(){

        // Both objects are needed: the bridge runs the call and the wrapped WebView is the target.
        // Before the first load the bridge is null and the tap does nothing.
        if(errorQuestionsClearWebView != null && pcxWebViewClear != null){
            errorQuestionsClearWebView.callJsMethod(pcxWebViewClear.getWebView(),"answerClick();");
        }

    }
    //endregion

    //region 提交

    public void submitSingleAnswer() {


        // Dismisses the keyboard first so it does not stay over the success or error dialog.
        Util.hideSoftInput(mActivity);

        // true means the current question is still unanswered. false means it was submitted and
        // this tap should fetch the next question.
        if (isGoSubmit) {
            if (errorQuestionsClearWebView != null) {
                QuestionWrapper mItem = errorQuestionsClearWebView.getCurrentQuestionWrapper();
                String noSelectTipText = "请选择答案";
                // Choice types "1", "2", "3" and the input type "16" use the answer id the page
                // reports. "4" and "8" take the typed text. Any other type takes the self-given
                // score from the picker.
                String sAnswer = errorQuestionsClearWebView.getCurrentAnswerId();
                double userSetScore = 0;
                boolean isValidateUserSetScore = true;
                boolean isNeedUserSetScore = false;
                switch (mItem.questionTypeId) {
                    case "3":
                    case "1":
                    case "2":
                        break;
                    case "8":
                    case "4":
                        noSelectTipText = pcxGetString(R.string.hint_input_answer);
                        sAnswer = tvCompletionAnswer.getText().toString();
                        break;
                    case "16": //线上输入框
                        noSelectTipText = pcxGetString(R.string.hint_input_answer);
                        break;
                    // Self-scored types submit the chosen score as the answer. For example, a
                    // picked value of 0.5 is numeric, so isNeedUserSetScore becomes true and
                    // userSetScore is 0.5.
                    default:
                        noSelectTipText = "请设置你的得分";
                        sAnswer = tvCompletionAnswer.getText().toString();
                        if (!ValidateUtil.isNumeric(sAnswer)) {
                            isValidateUserSetScore = false;
                        } else {
                            isNeedUserSetScore = true;
                            userSetScore = NumberUtil.stringToDouble(sAnswer, 0);
                        }
                        break;
                }
                if (isNeedUserSetScore) {
                    if(isValidateUserSetScore == false){
                        showError("请设置正确的得分");
                        return;
                    }
                    // The score must lie in the closed range 0 to 1: 0 and 1 pass, 1.5 or -0.1 is
                    // rejected before anything is sent.
                    if (userSetScore < 0 || userSetScore > 1) {
                        showError(pcxGetString(R.string.hint_input_score_0_1));
                        return;
                    }
                }
                // An empty answer shows the type-specific prompt chosen in the switch instead of
                // submitting.
                if (!Util.stringIsEmpty(sAnswer)) {
                    questionWrapperBll.userDoAnswer(mItem, sAnswer);
                    // userDoAnswer decides whether the question counts as answered. If it does
                    // not, the same prompt is shown and nothing is posted.
                    if (mItem.extIsAnswered) {
                        final TestResultQuestionWrapper testResultQuestionWrapper = questionWrapperBll.constituteTestResultQuestionWrapper(mItem, mValues.userExtend,
                                null, null);
                        // For self-scored questions the score, not a computed result, is sent as
                        // the correctFlag of the single result entry.
                        if (isNeedUserSetScore) {
                            testResultQuestionWrapper.correctFlag = NumberUtil.doubleToString(userSetScore);
                        }
                        ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = new ArrayList<>();
                        testResultQuestionWrappers.add(testResultQuestionWrapper);
                        BaseSend sender;
                        // Subjective questions go through the offline submit request, all others
                        // through the online one. Both carry a one-element list and the same
                        // flags, and both answers are read as ReceiveSubmitOnlineQuestions.
                        if(questionWrapperBll.isSubjectiveQuestion(mItem)){
                            sender = new SendSubmitOfflineQuestions(mValues.userExtend, testResultQuestionWrappers, true, "5");
                        }else{
                            sender = new SendSubmitOnlineQuestions(mValues.userExtend, testResultQuestionWrappers, true, "5");
                        }
                        sender.doApiPost(new ApiReceiveHandler<ReceiveSubmitOnlineQuestions>(mActivity, true) {
                            @Override
                            public void onSuccess(ReceiveSubmitOnlineQuestions receiveSubmitOnlineQuestions) {
                                if (listReceiveNoError(receiveSubmitOnlineQuestions)) {

                                    //刷新知识点
                                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                                    // Only the first result is used because exactly one question
                                    // was submitted.
                                    final TestResultQuestionWrapper testResultQuestionWrapperAfter = receiveSubmitOnlineQuestions.result.get(0);
                                    //刷新试卷
                                    Util.sendBroadcast(mActivity, "broadcastTestOrAssignmentAfterWillRefreshAction");
                                    showSuccess( "提交成功",new OpAfterHandler() {
                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            // The page's answerAfter receives 1 when the returned
                                            // result is correct and 0 otherwise.
                                            int isCorrect = 0;
                                            if(questionWrapperBll.isCorrect(testResultQuestionWrapperAfter)){
                                                isCorrect =1;
                                            }
                                            // postResult already advanced the index past the
                                            // question being answered, so 0 means the list
                                            // wrapped. With three linked questions, answering the
                                            // third leaves (2+1)%3 = 0 and shows "again";
                                            // answering the first leaves 1 and shows "continue".
                                            if(currentDoIdIndex <= 0){  //说明在练习或者重做
                                                btnOk.setText(pcxGetString(R.string.again_practice));
                                            }else{
                                                btnOk.setText(pcxGetString(R.string.continue_practice));
                                            }
                                            // Flipping to false turns the next tap of the same
                                            // button into "load next question". postResult sets it
                                            // back to true.
                                            isGoSubmit = false;
                                            // Tells the page the outcome so it can show the result
                                            // for the answered question.
                                            errorQuestionsClearWebView.callJsMethod(pcxWebViewClear.getWebView(),"answerAfter("+isCorrect+")");

                                        }
                                    });
                                } else {
                                    showError("提交失败");
                                    super.onFinish();
                                }
                            }

                            // On a network or parse failure the button stays in submit mode, so
                            // the same answer can be sent again.
                            @Override
                            public void onFailure(String s, Throwable throwable) {
                                super.onFailure(s, throwable);
                                showError("提交失败");
                            }
                        });
                    } else {
                        showError(noSelectTipText);
                    }
                } else {
                    showError(noSelectTipText);
                }
            }
        } else {
            // Reuses the stored linked ids instead of reloading the relation: only the question at
            // currentDoIdIndex and its dependent requests are queued.
            getNextQuestion();
            // The results go through the same postResult as the initial load, so rendering and
            // index advance follow one path.
            new ParallelApi(mActivity, mParallels, new ParallelAllFinishHandler() {
                @Override
                public boolean onSuccess(List<Parallel> pResults) {
                    postResult(this, pResults);
                    return super.onSuccess(pResults);
                }

                @Override
                public boolean onFailure(List<Parallel> pResults) {
                    showError(pcxGetString(R.string.api_read_fail));
                    return super.onFailure(pResults);
                }
            }).send();
        }
    }
    //endregion

    //region 数据获取
    @Override
    protected void addParallels() {
        // Called by the base class to fill mParallels for a full load. Here it always starts from
        // the relation request.
        addRelationParallel();
    }

    /**
     * Runs after the whole request chain finishes. With a question and a nonempty id list it
     * renders the question; otherwise it disables submitting and shows the empty view.
     */
    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        //题目
        ReceiveGetQuestions receiveQuestions = (ReceiveGetQuestions) handler.getReceive(pResults, keyQuestions);
        // Tips are set before the increment, so they show the 1-based position of the question
        // just fetched. For example, index 0 gives "1/N", then the index becomes 1 and points at
        // the next question.
        if (listReceiveNoError(receiveQuestions) && Util.listNoEmpty(mClearListIds)) {

            //显示提示
            setClearTips();
            //当前做到那道错题
            currentDoIdIndex++;
            //检查是否到头了
            getCorrectCurrentIndex();

            // Only the first returned question is shown, since exactly one id is requested at a
            // time.
            QuestionWrapper temp = receiveQuestions.result.get(0);
            String questionTypeId = temp.questionTypeId;

            // Clears the previous answer and score and hides both input areas, so each type below
            // only turns on what it needs.
            tvCompletionAnswer.setText("");
            tvUserSelectScore.setText("请选择你的得分");
            linearSelectScore.setVisibility(View.GONE);
            linearCompletion.setVisibility(View.GONE);
            if (questionTypeId != null) {
                switch (questionTypeId) {
                    case "3":
                    case "1":
                    case "2":
                        linearCompletion.setVisibility(View.GONE);
                        break;
                    // Types "4" and "8" show a free-text field limited to 3000 characters.
                    case "8":
                    case "4":
                        linearCompletion.setVisibility(View.VISIBLE);
                        tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
                        tvCompletionAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
                        tvCompletionAnswer.setHint(R.string.hint_input_answer);
                        break;
                    case "16":        //线上输入框
                        linearCompletion.setVisibility(View.GONE);
                        break;
                    // Self-scored types hide the text area and show the score picker. The numeric
                    // input settings, limited to 10 characters, are applied to the field that
                    // holds the picked value.
                    default:
                        linearCompletion.setVisibility(View.GONE);
                        tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
                        tvCompletionAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        tvCompletionAnswer.setHint(R.string.hint_input_score_0_1);
                        linearSelectScore.setVisibility(View.VISIBLE);
                        break;
                }
            }

            //参考选项
            ReceiveGetReferenceAnswersList receiveGetReferenceAnswersList = (ReceiveGetReferenceAnswersList) handler.getReceive(pResults, keyAnswersList);
            ArrayList<ReferenceAnswersWrapper> answersList = null;
            // The reference answers are optional. If their request failed the page is built with a
            // null list, and when present their order is randomized each time the question loads.
            if (listReceiveNoError(receiveGetReferenceAnswersList)) {
                answersList = receiveGetReferenceAnswersList.result;
                //打散选项顺序
                QuestionWrapperBll.shuffleAnswers(answersList);
            }
            //知识点
            ReceiveKnowledgeGradesByQuestionId receiveKnowledgeGradesByQuestionId = (ReceiveKnowledgeGradesByQuestionId) handler.getReceive(pResults, keyKnowledgeList);
            ArrayList<KnowledgeGradesWrapper> knowledgeList = null;
            // Knowledge points are optional in the same way, and are passed as null when the
            // request failed.
            if (listReceiveNoError(receiveKnowledgeGradesByQuestionId)
                    ) {
                knowledgeList = receiveKnowledgeGradesByQuestionId.result;
            }

            //一旦有数据，就不会让提交按钮不能点，这时，重置成第一次进页面的状态
            btnOk.setText(pcxGetString(R.string.field_submit_title));
            //添加的，用来加载知识点用的。
            IntentBaseStudyActivity intentBaseStudyActivity = new IntentBaseStudyActivity(this, null, null);

            // A new bridge is bound to this question and its data and then registered with the web
            // view, so the page talks to the current question, not an earlier one.
            errorQuestionsClearWebView = new SupportQuestionWebView(this, pcxWebViewClear.getWebView(), temp, answersList, knowledgeList);
            errorQuestionsClearWebView.setIntentBaseStudyActivity(intentBaseStudyActivity);
            pcxWebViewClear.addJavascriptInterface(errorQuestionsClearWebView);
            // The template file depends on the question, and is resolved under the
            // "errorquestions/clear" path.
            String htmlFile = questionWrapperBll.typeOfHtmlTemplate("errorquestions/clear", temp);
            pcxWebViewClear.loadFile(htmlFile);
            pcxWebViewClear.hideEmptyView();
            btnOk.setClickable(true);
        } else {
            // No question or no linked ids: the button is blocked and the empty view offers a
            // reload.
            btnOk.setClickable(false);
            pcxWebViewClear.showEmptyView();

        }

        //恢复到能提交状态
        isGoSubmit = true;

        // Runs in both branches, so a failed load also leaves no stale answer behind.
        tvCompletionAnswer.setText("");


    }

    /*关联解决  start*/
    private void addRelationParallel() {
        // Clears earlier requests so that a refresh sends only this chain. It also resets the
        // index, which stays -1 when no linked ids come back.
        mParallels.clear();
        currentDoIdIndex = -1;
        SendGetQuestionSupportRelation sender = new SendGetQuestionSupportRelation(mValues.userExtend, supportQuestionId);
        Parallel<SendGetQuestionSupportRelation, ReceiveGetQuestionSupportRelation> parallel = new Parallel<>(sender, ReceiveGetQuestionSupportRelation.class, keyGetQuestionSupportRelation);
        // Runs after the relation response. Its ids replace mClearListIds, and the question
        // request is only built when that response has no error.
        parallel.addSerial(new SerialHandler<SendGetQuestions, ReceiveGetQuestions, ReceiveGetQuestionSupportRelation>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestionSupportRelation receive) {
                Parallel pQuestions = null;
                if (SupportQuestion.this.listReceiveNoError(receive)) {  //题目结点
                    SupportQuestion.this.mClearListIds.clear();
                    if(Util.listNoEmpty(receive.result)){
                        for(QuestionSupportRelation questionSupportRelation : receive.result){
                            SupportQuestion.this.mClearListIds.add(questionSupportRelation.supportQuestionID);
                        }
                        // The index is set to 0 only when ids exist. With an empty list the
                        // question request is still chained, but with no ids, and postResult then
                        // shows the empty view.
                        currentDoIdIndex = 0;
                    }
                    pQuestions = addQuestionSerial();
                }
                // Returning null adds no follow-up request when the relation lookup failed.
                return pQuestions;
            }
        });
        mParallels.add(parallel);
    }

    /**
     * Replaces the queued requests with just the question chain for the id at the current index.
     */
    private void getNextQuestion() {
        mParallels.clear();
        mParallels.add(addQuestionSerial());
    }

    /**
     * The question request carries a list with at most one id. Answer choices and knowledge points
     * are chained after it because both need the id of the returned question.
     */
    private Parallel addQuestionSerial() {
        SendGetQuestions sendGetQuestions = new SendGetQuestions(getSearchClearIds(), mValues.userExtend);
        Parallel<SendGetQuestions, ReceiveGetQuestions> pQuestions = new Parallel<>(sendGetQuestions, ReceiveGetQuestions.class, keyQuestions);
        addAnswersListSerial(pQuestions);
        addClearKnowledgeSerial(pQuestions);
        return pQuestions;
    }

    /**
     * 获取题目的选项集合
     */
    private void addAnswersListSerial(Parallel<SendGetQuestions, ReceiveGetQuestions> parallel) {
        parallel.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestions>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestions receiveGetQuestions) {
                Parallel pQuestionAnswersList = null;
                // Skips the choices request when the question lookup failed. The question id and
                // qpvSeedId are taken from the first returned question.
                if (listReceiveNoError(receiveGetQuestions)) {
                    QuestionWrapper temp = receiveGetQuestions.result.get(0);
                    pQuestionAnswersList = new Parallel(new SendGetReferenceAnswersList(mValues.userExtend, temp.id, temp.qpvSeedId), ReceiveGetReferenceAnswersList.class, keyAnswersList);
                }
                return pQuestionAnswersList;
            }
        });
    }

    /**
     * 获取知识点
     */
    private void addClearKnowledgeSerial(Parallel<SendGetQuestions, ReceiveGetQuestions> parallel) {
        parallel.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestions>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestions receiveGetQuestions) {
                Parallel pKnowledgeList = null;
                if (listReceiveNoError(receiveGetQuestions)) {
                    QuestionWrapper temp = receiveGetQuestions.result.get(0);
                    // Requests the knowledge grades of the same question. The user context is also
                    // set again on the sender after it is built.
                    SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend, temp.id, false);
                    sendKnowledgeGradesByQuestionId.setUserExtend(mValues.userExtend);
                    pKnowledgeList = new Parallel(sendKnowledgeGradesByQuestionId, ReceiveKnowledgeGradesByQuestionId.class, keyKnowledgeList);
                }
                return pKnowledgeList;
            }
        });
    }

    /**
     * Renders "第x/y题" with x in red. Before any load the index is -1 and the list is empty, so it
     * reads 0/0.
     */
    private void setClearTips() {
        StringUtil.displayHtml(tvClearTips, "第" + StringUtil.spanRed(NumberUtil.intToString(currentDoIdIndex + 1)) + "/" + NumberUtil.intToString(mClearListIds.size()) + "题");
    }

    /**
     * Returns an empty list when there are no linked ids. Otherwise it returns one id, raising a
     * negative index to 0 and wrapping an overflowing one first.
     */
    private ArrayList<String> getSearchClearIds() {
        ArrayList<String> result = new ArrayList<>();
        if (Util.listNoEmpty(mClearListIds)) {
            if (currentDoIdIndex < 0) {
                currentDoIdIndex = 0;
            }
            // With 3 ids and index 3 after the last question, the wrap gives 0, so the first
            // question is fetched again.
            getCorrectCurrentIndex();
            result.add(mClearListIds.get(currentDoIdIndex));
        }
        return result;
    }

    /**
     * 校验currentDoIdIndex是否错误
     */
    private void getCorrectCurrentIndex() {
        // The list must be nonempty here, since taking the remainder by a size of 0 throws. Both
        // callers check this first. This keeps the index in range 0 to size-1 for any index of 0
        // or more.
        currentDoIdIndex %= mClearListIds.size();
    }

    /*关联解决  end*/
}
