/*
 * Runs the drill screen for one knowledge point: it loads that point's questions, shows one
 * question at a time in a web page, submits the answer, and then picks the next question. The
 * first load queues a question-list request in addParallels. Two serial follow-ups hang off it and
 * fetch the reference answers and the knowledge grades for the question at currentQuestionIndex,
 * and postResult then builds the page bridge and loads the HTML template. btnOk has two modes
 * controlled by isGoNextQuestion: true submits the answer, false advances to another question
 * through goNextQuestion, refreshAll or noCanDoQuestionInList. After a submit,
 * reCurrentKnowledgeGradesWrapper reloads the point's grades, marks the question in
 * questionWrappers, tells the page the outcome and switches the button to continue mode.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.LearnAndDrillTestWebView;
import com.teltatro.android.student.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.student.base.send.BaseSend;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.common.ValidateUtil;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.ParallelApi;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetQuestionDrillByLos;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesOfLoList;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;
import com.teltatro.android.student.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.student.model.send.study.knowledge.SendGetQuestionDrillByLos;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesOfLoList;
import com.teltatro.android.student.model.send.study.knowledge.SendSubmitOfflineQuestions;
import com.teltatro.android.student.model.send.study.knowledge.SendSubmitOnlineQuestions;
import com.teltatro.android.student.widget.pcxselect.PcxSelect;
import com.teltatro.android.student.widget.pcxselect.PcxSelectHandler;
import com.teltatro.android.student.widget.pcxselect.PcxSelectItem;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点学习-做题
 */
public class LearnAndDrillTest extends LearnAndDrillMainActivityFragment {
    /**
     * Shared helper used to build question lists, choose the HTML template, record answers, build
     * submit payloads and compare questions.
     */
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    private KnowledgeBll knowledgeBll = new KnowledgeBll();

    /**
     * Keys that tag each Parallel so its receive can be found again with getReceive; the key used
     * when a request is added must match the key used when its result is read.
     */
    private String keyGetQuestionDrillByLos = "keyGetQuestionDrillByLos";
    private String keyGetReferenceAnswersList = "keyGetReferenceAnswersList";
    private String keyKnowledgeList = "keyKnowledgeList";

    /**
     * Index into questionWrappers of the question on screen. postResult and autoIncrementIndex
     * reset it to 0 when it is out of range, goNextQuestion wraps it with modulo, and the continue
     * branch of submitSingleAnswer sets it before calling goNextQuestion.
     */
    private int currentQuestionIndex = 0;

    /**
     * Replaced in postResult. The extIsAnswered and extIsCorrect flags of its items are set by
     * answerAfterChangeWebView and by the continue branch, and are read when the next question is
     * chosen.
     */
    private ArrayList<QuestionWrapper> questionWrappers = new ArrayList<>();

    /**
     * Native bridge for the page; a new one is made for every question shown. It stays null until
     * the first question loads, and btnOk and submitSingleAnswer check for that.
     */
    private LearnAndDrillTestWebView learnAndDrillTestWebView;
    private PcxWebView pcxWebView;
    private PcxSelect pcxSelect;
    /**
     * Score choices from questionWrapperBll; the value of the chosen item becomes the typed score
     * in tvCompletionAnswer.
     */
    private ArrayList<PcxSelectItem> pcxSelectItems;

    /**
     * Answer and score views, looked up in initView.
     */
    private View linearCompletion;
    private TextView tvCompletionAnswer;
    private TextView tvUserSelectScore;
    private View linearSelectScore;
    private Button btnOk;

    /**
     * True means btnOk submits the current answer; false means it moves on.
     * reCurrentKnowledgeGradesWrapper sets it to false once a submit's refresh finishes, and
     * questionTypeToUi sets it back to true when a question is shown.
     */
    private boolean isGoNextQuestion = true;

    @Override
    public int getInflateLayout() {
        return R.layout.activity_learn_and_drill_test;
    }

    @Override
    public int getMustLoginCode() {
        return 10008;
    }

    @Override
    protected void addParallels() {
        // Only the question-list request is queued here; its two serial children run once
        // questions arrive, so all three receives reach postResult together.
        addGetQuestionDrillByLos();
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // Stays null when the reference-answer request failed, and the page bridge is then built
        // with no answers.
        ArrayList<ReferenceAnswersWrapper> answersList = null;
        ReceiveGetReferenceAnswersList receiveGetReferenceAnswersList = (ReceiveGetReferenceAnswersList) handler.getReceive(pResults, keyGetReferenceAnswersList);
        if (listReceiveNoError(receiveGetReferenceAnswersList)) {
            answersList = receiveGetReferenceAnswersList.result;
            // Shuffled on every load, so the option order shown can differ between loads.
            QuestionWrapperBll.shuffleAnswers(answersList);
        }
        QuestionWrapper questionWrapper = null;
        ReceiveGetQuestionDrillByLos receiveGetQuestionSampleByLoId = (ReceiveGetQuestionDrillByLos) handler.getReceive(pResults, keyGetQuestionDrillByLos);
        if (listReceiveNoError(receiveGetQuestionSampleByLoId)) {
            questionWrappers = questionWrapperBll.initQuestions(receiveGetQuestionSampleByLoId.result, false);
            // Same clamp as autoIncrementIndex, so this index matches the one the serial children
            // used; for example, index 5 with 3 questions becomes 0.
            if (currentQuestionIndex < 0 || currentQuestionIndex >= questionWrappers.size()) {
                currentQuestionIndex = 0;
            }
            // Read at the index the serial requests used, so the answers and knowledge list
            // fetched belong to this question.
            questionWrapper = receiveGetQuestionSampleByLoId.result.get(currentQuestionIndex);
        }
        // A null question here means the question request reported an error, which is handled like
        // having nothing to practise.
        if (questionWrapper != null) {
            String htmlFile = questionWrapperBll.typeOfHtmlTemplate("learnanddrill/test", questionWrapper);
            questionTypeToUi(questionWrapper);
            ArrayList<KnowledgeGradesWrapper> knowledgeList = null;
            ReceiveKnowledgeGradesByQuestionId receiveKnowledgeGradesByQuestionId = (ReceiveKnowledgeGradesByQuestionId) handler.getReceive(pResults, keyKnowledgeList);
            if (listReceiveNoError(receiveKnowledgeGradesByQuestionId)) {
                knowledgeList = receiveKnowledgeGradesByQuestionId.result;
            }
            // The bridge gets the current knowledge point, the question, the shuffled answers and
            // the knowledge list, and is registered before the file loads so the loaded page can
            // reach it.
            learnAndDrillTestWebView = new LearnAndDrillTestWebView(this, pcxWebView.getWebView(), currentKnowledgeGradesWrapper(), questionWrapper, answersList, knowledgeList);
            pcxWebView.addJavascriptInterface(learnAndDrillTestWebView);
            pcxWebView.loadFile(htmlFile);
            mContentView.hideEmptyView();
        } else {
            noCanDoQuestionInList();
        }
    }

    //没有可以做的题
    private void noCanDoQuestionInList() {
        //只有一个知识点时
        if (Util.listNoEmpty(mActivity.getKnowledgeGradesWrappers()) && mActivity.getKnowledgeGradesWrappers().size() == 1) {
            // With exactly one knowledge point there is nowhere else to go, so only a message
            // dialog is shown.
            Util.showMessage(mContext, "提示", "知识点下的题你已经练完,请改天再来", false, null, pcxGetString(R.string.field_ok_title), null);
        } else {
            // exampleQuestionFlag is parsed as an int, and an unparsable value counts as 0.
            int exampleQuestionFlag = NumberUtil.stringToInt(currentKnowledgeGradesWrapper().exampleQuestionFlag, 0);
            //当前知识点已经做过范例题
            if (exampleQuestionFlag > 0) {
                // With a positive flag the empty view is shown instead of a dialog.
                mContentView.showEmptyView("该知识点下的题你已经练完,请改天再来");
            } else {
                // Only the confirm button ("去") moves on, through goNextKnowledgeGradesWrapper;
                // the other button leaves the screen as it is.
                Util.showConfirm(mContext, "提示", "该知识点下没有题可做，你可以去学习下一个知识点", false, "不去", "去", new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        goNextKnowledgeGradesWrapper();
                    }
                });
            }
        }
    }

    /**
     * Shows the question at currentQuestionIndex without refetching the list: it fetches that
     * question's reference answers and knowledge grades in parallel and reloads the page. The
     * modulo wraps an index past the end, for example 7 with 5 questions gives 2. Callers set the
     * index before calling.
     */
    public void goNextQuestion() {
        int index = currentQuestionIndex % questionWrappers.size();
        QuestionWrapper questionWrapper = questionWrappers.get(index);
        // mParallels is the same list used for the first load, so it is cleared first to send only
        // these two requests.
        mParallels.clear();
        SendGetReferenceAnswersList sendGetReferenceAnswersList = new SendGetReferenceAnswersList(mValues.userExtend, questionWrapper.id, questionWrapper.qpvSeedId);
        Parallel pGetReferenceAnswersList = new Parallel(sendGetReferenceAnswersList, ReceiveGetReferenceAnswersList.class, keyGetReferenceAnswersList);
        mParallels.add(pGetReferenceAnswersList);
        SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend, questionWrapper.id, false);
        Parallel pKnowledgeGradesByQuestionId = new Parallel(sendKnowledgeGradesByQuestionId, ReceiveKnowledgeGradesByQuestionId.class, keyKnowledgeList);
        mParallels.add(pKnowledgeGradesByQuestionId);
        new ParallelApi(mFragment, mParallels, new ParallelAllFinishHandler() {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                // Clears any typed answer left from the previous question before the new page
                // loads.
                tvCompletionAnswer.setText("");
                String htmlFile = questionWrapperBll.typeOfHtmlTemplate("learnanddrill/test", questionWrapper);
                questionTypeToUi(questionWrapper);
                ArrayList<ReferenceAnswersWrapper> answersList = null;
                ReceiveGetReferenceAnswersList receiveGetReferenceAnswersList = (ReceiveGetReferenceAnswersList) getReceive(pResults, keyGetReferenceAnswersList);
                if (listReceiveNoError(receiveGetReferenceAnswersList)) {
                    answersList = receiveGetReferenceAnswersList.result;
                    QuestionWrapperBll.shuffleAnswers(answersList);
                }
                ArrayList<KnowledgeGradesWrapper> knowledgeList = null;
                ReceiveKnowledgeGradesByQuestionId receiveKnowledgeGradesByQuestionId = (ReceiveKnowledgeGradesByQuestionId) getReceive(pResults, keyKnowledgeList);
                if (listReceiveNoError(receiveKnowledgeGradesByQuestionId)) {
                    knowledgeList = receiveKnowledgeGradesByQuestionId.result;
                }
                learnAndDrillTestWebView = new LearnAndDrillTestWebView(LearnAndDrillTest.this, pcxWebView.getWebView(), currentKnowledgeGradesWrapper(), questionWrapper, answersList, knowledgeList);
                pcxWebView.addJavascriptInterface(learnAndDrillTestWebView);
                pcxWebView.loadFile(htmlFile);
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                // On failure the page and currentQuestionIndex stay as they were, and only an
                // error is shown.
                showError(pcxGetString(R.string.change_question_fail));
                return false;
            }
        }).send();
    }

    /**
     * 根据题目类型切换界面
     */
    private void questionTypeToUi(QuestionWrapper questionWrapper) {
        // Resets the answer field, score label and both panels first so nothing carries over from
        // the previous question; a null type id leaves both panels hidden.
        tvCompletionAnswer.setText("");
        tvUserSelectScore.setText("请选择你的得分");
        linearSelectScore.setVisibility(View.GONE);
        linearCompletion.setVisibility(View.GONE);
        if (questionWrapper != null && questionWrapper.questionTypeId != null) {
            switch (questionWrapper.questionTypeId) {
                // These type ids show no native input; the answer comes from the page through
                // getCurrentAnswerId.
                case "3":
                case "1":
                case "2":
                    linearCompletion.setVisibility(View.GONE);
                    isGoNextQuestion = true;
                    btnOk.setText(pcxGetString(R.string.field_submit_title));
                    break;
                // These type ids show the text panel, which allows up to 3000 characters;
                // submitSingleAnswer reads the answer from it.
                case "8":
                case "4":
                    linearCompletion.setVisibility(View.VISIBLE);
                    isGoNextQuestion = true;
                    tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
                    tvCompletionAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
                    tvCompletionAnswer.setHint(R.string.hint_input_answer);
                    btnOk.setText(pcxGetString(R.string.field_submit_title));
                    break;
                // The batch-input page collects its own answers; btnOk triggers the page's
                // answerClick() instead of a native submit.
                case "16"://批量输入
                    linearCompletion.setVisibility(View.GONE);
                    isGoNextQuestion = true;
                    btnOk.setText(pcxGetString(R.string.field_submit_title));
                    break;
                // Any other type id is a self-scored question: the score selector is shown and the
                // hidden field holds a number of up to 10 characters, which the selector fills
                // with the chosen score.
                default:
                    linearCompletion.setVisibility(View.GONE);
                    isGoNextQuestion = true;
                    tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
                    tvCompletionAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    tvCompletionAnswer.setHint(R.string.hint_input_score_0_1);
                    btnOk.setText(pcxGetString(R.string.field_submit_title));
                    linearSelectScore.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 跳到下一个知识点
     */
    private void goNextKnowledgeGradesWrapper() {
        // Finds the current point by itemId and moves to the next one, wrapping at the end. With 3
        // points and the current one at index 2, i becomes 3 and wraps to 0. If the current point
        // is not found, the loop leaves i equal to the size, the increment makes it one more, and
        // it also wraps to 0.
        if (Util.listNoEmpty(mActivity.getKnowledgeGradesWrappers())) {
            KnowledgeGradesWrapper item = currentKnowledgeGradesWrapper();
            int i = 0;
            for (KnowledgeGradesWrapper temp : mActivity.getKnowledgeGradesWrappers()) {
                if (temp.itemId.equals(item.itemId)) {
                    break;
                }
                i++;
            }
            i++;
            if (i >= mActivity.getKnowledgeGradesWrappers().size()) {
                i = 0;
            }
            mActivity.goNextKnowledgeGradesWrapper(mActivity.getKnowledgeGradesWrappers().get(i).itemId);
        } else {
            showError("没有可以练习的知识点");
        }
    }

    /**
     * 获取当前知识点的LoId列表
     */
    private ArrayList<String> getCurrentLoIdArray() {
        // Returns a list holding only the current point's itemId, or an empty list when there is
        // no current point.
        ArrayList<String> result = new ArrayList<>();
        KnowledgeGradesWrapper temp = currentKnowledgeGradesWrapper();
        if (temp != null) {
            result.add(temp.itemId);
        }
        return result;
    }

    /**
     * 获取指定知识点列表下的题,同时获取到题的答案列表
     */
    private void addGetQuestionDrillByLos() {
        // The question request is built for the current point's id list only.
        SendGetQuestionDrillByLos sendGetQuestionDrillByLos = new SendGetQuestionDrillByLos(mValues.userExtend, getCurrentLoIdArray());
        Parallel<SendGetQuestionDrillByLos, ReceiveGetQuestionDrillByLos> parallel = new Parallel<>(sendGetQuestionDrillByLos, ReceiveGetQuestionDrillByLos.class, keyGetQuestionDrillByLos);
        // Both serial children run after the question receive and read currentQuestionIndex, so
        // they fetch data for the same question.
        addAnswersListSerial(parallel);
        addKnowledgeSerial(parallel);
        mParallels.add(parallel);
    }

    /**
     * 添加获取知识点列表的子序列
     */
    private void addKnowledgeSerial(Parallel<SendGetQuestionDrillByLos, ReceiveGetQuestionDrillByLos> pGetQuestionDrillByLos) {
        // Returns null instead of a request when the question receive reports an error.
        pGetQuestionDrillByLos.addSerial(new SerialHandler<SendKnowledgeGradesByQuestionId, ReceiveKnowledgeGradesByQuestionId, ReceiveGetQuestionDrillByLos>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestionDrillByLos receiveGetQuestionDrillByLos) {
                Parallel<SendKnowledgeGradesByQuestionId, ReceiveKnowledgeGradesByQuestionId> pKnowledgeGradesByQuestionId = null;
                if (listReceiveNoError(receiveGetQuestionDrillByLos)) {
                    // Clamps the index before get, so an index left over from a longer list does
                    // not go past the end.
                    autoIncrementIndex(receiveGetQuestionDrillByLos.result.size());
                    QuestionWrapper temp = receiveGetQuestionDrillByLos.result.get(currentQuestionIndex);
                    SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend, temp.id, false);
                    pKnowledgeGradesByQuestionId =
                            new Parallel<>(sendKnowledgeGradesByQuestionId, ReceiveKnowledgeGradesByQuestionId.class, keyKnowledgeList);
                }
                return pKnowledgeGradesByQuestionId;
            }
        });
    }

    /**
     * 添加获取答案列表的子序列
     */
    private void addAnswersListSerial(Parallel<SendGetQuestionDrillByLos, ReceiveGetQuestionDrillByLos> pGetQuestionDrillByLos) {
        // Builds the reference-answer request from the question's id and qpvSeedId, or returns
        // null when the question receive reports an error.
        pGetQuestionDrillByLos.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestionDrillByLos>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestionDrillByLos receiveGetQuestionDrillByLos) {
                Parallel<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList> pGetReferenceAnswersList = null;
                if (listReceiveNoError(receiveGetQuestionDrillByLos)) {
                    // Same clamp as in addKnowledgeSerial, so the two children pick the same
                    // question.
                    autoIncrementIndex(receiveGetQuestionDrillByLos.result.size());
                    QuestionWrapper temp = receiveGetQuestionDrillByLos.result.get(currentQuestionIndex);
                    SendGetReferenceAnswersList sendGetReferenceAnswersList = new SendGetReferenceAnswersList(mValues.userExtend, temp.id, temp.qpvSeedId);
                    pGetReferenceAnswersList =
                            new Parallel<>(sendGetReferenceAnswersList, ReceiveGetReferenceAnswersList.class, keyGetReferenceAnswersList);
                }
                return pGetReferenceAnswersList;
            }
        });
    }

    /**
     * 题号越界时重置为0
     *
     * @param listSize 列表长度
     */
    private void autoIncrementIndex(int listSize) {
        // Only resets an out-of-range index to 0; it never moves the index forward.
        if (currentQuestionIndex < 0 || currentQuestionIndex >= listSize) {
            currentQuestionIndex = 0;
        }
    }

    @Override
    protected void initView() {
        mContentView.hideEmptyView();
        linearCompletion = mView.findViewById(R.id.linearCompletion);
        tvUserSelectScore = (TextView) mView.findViewById(R.id.tvUserSelectScore);
        linearSelectScore = mView.findViewById(R.id.linearSelectScore);
        // The select starts with -1 as its selected index and fires onOk with the picked item or
        // null.
        pcxSelectItems = questionWrapperBll.getPcxSelectItems();
        pcxSelect = new PcxSelect(mActivity, pcxSelectItems, -1, new PcxSelectHandler() {
            @Override
            public void onOk(PcxSelectItem item) {
                if (item != null) {
                    // The label shows the item's name, and its value is parsed as a double and
                    // written into tvCompletionAnswer, which submitSingleAnswer reads as the
                    // score.
                    StringUtil.setText(tvUserSelectScore, "请选择你的得分(" + item.name + ")");
                    // tvCompletionAnswer is assigned further down, but this handler runs only
                    // after a user pick, by which time initView has finished.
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
        tvCompletionAnswer = (TextView) mView.findViewById(R.id.tvCompletionAnswer);
        btnOk = (Button) mView.findViewById(R.id.btnOk);
        // OnSingleClickListener is used for the submit and continue button.
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // In submit mode a batch-input question is handed to the page script and any other
                // type goes to submitSingleAnswer; in continue mode submitSingleAnswer always
                // handles the advance.
                if (isGoNextQuestion) {
                    // Starts as an empty string so the equals check works before any question has
                    // loaded.
                    String questionType = "";
                    if (learnAndDrillTestWebView != null) {
                        QuestionWrapper mItem = learnAndDrillTestWebView.getCurrentQuestionWrapper();
                        if (mItem != null) {
                            questionType = mItem.questionTypeId;
                        }
                    }
                    if (questionType.equals("16")) {//批量输入题
                        submitSingleAnswerForTypeMultipleInput();
                    } else {
                        submitSingleAnswer();
                    }
                } else {
                    submitSingleAnswer();
                }
            }
        });
        // Created last; postResult and goNextQuestion use it to host each question page.
        pcxWebView = new PcxWebView(mFragment);
    }

    //批量输入题调用页面中的js方法answerClick()
    private void submitSingleAnswerForTypeMultipleInput() {
        // Does nothing until both the bridge and the web view exist.
        if (learnAndDrillTestWebView != null && pcxWebView != null) {
            learnAndDrillTestWebView.callJsMethod(pcxWebView.getWebView(), "answerClick();");
        }
    }

    /**
     * In submit mode it checks and posts the answer for the shown question; in continue mode it
     * chooses the next question.
     */
    public void submitSingleAnswer() {
        // Hides the keyboard so the result and error messages are not covered.
        Util.hideSoftInput(mActivity);
        if (learnAndDrillTestWebView != null) {
            QuestionWrapper mItem = learnAndDrillTestWebView.getCurrentQuestionWrapper();
            if (isGoNextQuestion) {
                if (mItem.questionTypeId.equals("16")) {

                }
                String noSelectTipText = "请选择答案";
                // By default the answer is the option chosen on the page; the switch below
                // replaces it for typed and scored question types.
                String sAnswer = learnAndDrillTestWebView.getCurrentAnswerId();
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
                    case "16"://批量输入题
                        noSelectTipText = pcxGetString(R.string.hint_input_answer);
                        break;
                    // Self-scored types read the selector's value. Only a numeric entry sets
                    // isNeedUserSetScore, so the range check below applies to numeric scores.
                    default:
                        noSelectTipText = "请设置你的得分";
                        sAnswer = tvCompletionAnswer.getText().toString();
                        if (ValidateUtil.isNumeric(sAnswer)) {
                            isNeedUserSetScore = true;
                            userSetScore = NumberUtil.stringToDouble(sAnswer, 0);
                        } else {
                            isValidateUserSetScore = false;
                        }
                        break;
                }
                if (isNeedUserSetScore) {
                    if (!isValidateUserSetScore) {
                        showError("请设置正确的得分");
                        return;
                    } else if (userSetScore < 0 || userSetScore > 1) {
                        showError(pcxGetString(R.string.hint_input_score_0_1));
                        return;
                    }
                }
                // An empty answer shows the type-specific tip instead of submitting.
                if (!(Util.stringIsEmpty(sAnswer))) {
                    // userDoAnswer records the answer on the question, and the submit only
                    // proceeds when it leaves extIsAnswered set.
                    questionWrapperBll.userDoAnswer(mItem, sAnswer);
                    if (mItem.extIsAnswered) {
                        TestResultQuestionWrapper testResultQuestionWrapper = questionWrapperBll.constituteTestResultQuestionWrapper(mItem,
                                mValues.userExtend, null, null);
                        if (isNeedUserSetScore) {
                            // For self-scored questions the user's own score is sent as
                            // correctFlag.
                            testResultQuestionWrapper.correctFlag = NumberUtil.doubleToString(userSetScore);
                        }
                        // isIndependence true is sent as "0" and false as "1".
                        if (learnAndDrillTestWebView.isIndependence()) {
                            testResultQuestionWrapper.independence = "0";
                        } else {
                            testResultQuestionWrapper.independence = "1";
                        }
                        ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = new ArrayList<>();
                        testResultQuestionWrappers.add(testResultQuestionWrapper);
                        //学习与练习-提交答案
                        boolean tempAnalysisLoFlag = true;
                        KnowledgeGradesWrapper tempKnowledgeGradesWrapper = currentKnowledgeGradesWrapper();
                        if (tempKnowledgeGradesWrapper != null) {
                            if (!tempKnowledgeGradesWrapper.extIsStudy) { //还没有进行过学习
                                tempAnalysisLoFlag = true;
                            } else {//学习过则不在提交时重算
                                tempAnalysisLoFlag = false;
                            }
                        }
                        BaseSend sender;
                        // Subjective questions go through the offline submit and all others
                        // through the online one; both replies are read as
                        // ReceiveSubmitOnlineQuestions.
                        if (questionWrapperBll.isSubjectiveQuestion(mItem)) {
                            //主观题
                            sender = new SendSubmitOfflineQuestions(mValues.userExtend, testResultQuestionWrappers, tempAnalysisLoFlag, "2");
                        } else {
                            sender = new SendSubmitOnlineQuestions(mValues.userExtend, testResultQuestionWrappers, tempAnalysisLoFlag, "2");
                        }
                        sender.doApiPost(new ApiReceiveHandler<ReceiveSubmitOnlineQuestions>(mFragment, true) {
                            @Override
                            public void onSuccess(ReceiveSubmitOnlineQuestions receiveSubmitOnlineQuestions) {
                                if (listReceiveNoError(receiveSubmitOnlineQuestions)) {
                                    //刷新我的课程-考试或作业分数前先发广播
                                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                                    // Only the first result item is used; it carries the judged
                                    // answer into the refresh.
                                    TestResultQuestionWrapper testResultQuestionWrapperAfter = receiveSubmitOnlineQuestions.result.get(0);
                                    reCurrentKnowledgeGradesWrapper(testResultQuestionWrapperAfter);
                                } else {
                                    showError("提交失败");
                                    // On an error reply the handler's onFinish runs here and the
                                    // button stays in submit mode.
                                    super.onFinish();
                                }
                            }

                            @Override
                            public void onFailure(String s, Throwable throwable) {
                                super.onFailure(s, throwable);
                                showError("提交失败");
                            }
                        });
                    } else {
                        //没有选中答案
                        showError(noSelectTipText);
                    }
                } else {
                    //没有选中答案
                    showError(noSelectTipText);
                }
            } else {//继续练习：切换到下一道题
                // Self-scored questions are marked answered and correct here, so the selection
                // below neither picks them as unanswered nor as wrong.
                switch (mItem.questionTypeId) {
                    case "3":
                    case "1":
                    case "2":
                    case "8":
                    case "4":
                    case "16"://批量输入题
                        //正常
                        break;
                    default:
                        mItem.extIsCorrect = true;
                        mItem.extIsAnswered = true;
                        break;
                }
                //如果已经做完最后一道题,则重新获取题做
                if (questionWrapperBll.isCheckAllQuestionWrappersAnswerState(questionWrappers, true)
                        || questionWrapperBll.isCheckAllQuestionWrappersAnswerState(questionWrappers, false)) {
                    refreshAll();
                } else {
                    // Picks the first unanswered question in list order.
                    boolean isHaveUnAnswered = false;//是否有未做的
                    int count = questionWrappers.size();
                    for (int i = 0; i < count; i++) {
                        if (!questionWrappers.get(i).extIsAnswered) {
                            currentQuestionIndex = i;
                            isHaveUnAnswered = true;
                            break;
                        }
                    }
                    if (isHaveUnAnswered) {
                        goNextQuestion();
                    } else {
                        // With nothing left unanswered, wrong answers are counted so one of them
                        // can be retried.
                        int errorCount = 0;
                        for (QuestionWrapper temp : questionWrappers) {
                            if (temp.extIsAnswered && !temp.extIsCorrect) {
                                errorCount++;
                            }
                        }
                        if (errorCount > 0) {
                            // With one wrong question that one is chosen; with more, the first
                            // wrong one that is not the question on screen is chosen. For example,
                            // with wrong questions at 1 and 3 and question 1 showing, index 3 is
                            // chosen.
                            for (int i = 0; i < count; i++) {
                                QuestionWrapper temp = questionWrappers.get(i);
                                if (temp.extIsAnswered && !temp.extIsCorrect) {
                                    if (errorCount == 1) {
                                        currentQuestionIndex = i;
                                        break;
                                    } else {
                                        if (!questionWrapperBll.compare(temp, learnAndDrillTestWebView.getCurrentQuestionWrapper())) {
                                            currentQuestionIndex = i;
                                            break;
                                        }
                                    }
                                }
                            }
                            goNextQuestion();
                        } else {
                            // Everything is answered and correct, so the no-questions flow runs.
                            noCanDoQuestionInList();
                        }
                    }
                }
            }
        } else {
            // Reached when no question page has loaded yet.
            showError("发生错误");
        }
    }

    /**
     * 答题后,重新获取当前知识点,刷新做题界面
     */
    private void reCurrentKnowledgeGradesWrapper(final TestResultQuestionWrapper testResultQuestionWrapperAfter) {
        // Clears the shared request list so only the grade request and the activity's serial are
        // sent.
        mParallels.clear();
        SendKnowledgeGradesOfLoList sendKnowledgeGradesOfLoList = new SendKnowledgeGradesOfLoList(mValues.userExtend, getCurrentLoIdArray(), false, mValues.userExtend.userId);
        Parallel pKnowledgeGradesOfLoList = new Parallel(sendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList.class, mActivity.keyKnowledgeGradesOfLoList);
        mParallels.add(pKnowledgeGradesOfLoList);
        // The activity attaches its own serial request to the grade request;
        // getAchieveStandardSendAfter then reads its result in both outcomes.
        mActivity.addGetAchieveStandardSerial(pKnowledgeGradesOfLoList);
        new ParallelApi(mFragment, mParallels, new ParallelAllFinishHandler() {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList = (ReceiveKnowledgeGradesOfLoList) getReceive(pResults, mActivity.keyKnowledgeGradesOfLoList);
                KnowledgeGradesWrapper submtAfterKnowledgeGradesWrapper = null;
                if (listReceiveNoError(receiveKnowledgeGradesOfLoList)) {
                    // Only the first returned point is used, since the request holds just the
                    // current point's id.
                    submtAfterKnowledgeGradesWrapper = receiveKnowledgeGradesOfLoList.result.get(0);
                }
                answerAfterChangeWebView(submtAfterKnowledgeGradesWrapper, testResultQuestionWrapperAfter);
                mActivity.getAchieveStandardSendAfter(this, pResults, LearnAndDrillTest.this);
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                // On failure the local question flags and the page are still updated, just without
                // new grades.
                answerAfterChangeWebView(null, testResultQuestionWrapperAfter);
                mActivity.getAchieveStandardSendAfter(this, pResults, LearnAndDrillTest.this);
                return false;
            }

            @Override
            public boolean onFinish(List<Parallel> pResults) {
                // Runs in both outcomes, so the button always switches to continue mode after a
                // submit.
                super.onFinish(pResults);
                isGoNextQuestion = false;
                btnOk.setText(pcxGetString(R.string.continue_practice));
                return false;
            }
        }).send();
    }

    /**
     * 切换界面
     */
    private void answerAfterChangeWebView(KnowledgeGradesWrapper submtAfterKnowledgeGradesWrapper, TestResultQuestionWrapper testResultQuestionWrapperAfter) {
        // The activity's point and standard number change only when new grades arrived.
        if (submtAfterKnowledgeGradesWrapper != null) {
            mActivity.setChangeKnowledgeGradesWrapper(submtAfterKnowledgeGradesWrapper);
            mActivity.setStandardNumber();
        }
        // Correctness comes from the server's result, and only the first question that matches it
        // in questionWrappers is marked.
        boolean isCorrect = questionWrapperBll.isCorrect(testResultQuestionWrapperAfter);
        for (QuestionWrapper temp : questionWrappers) {
            if (questionWrapperBll.compare(temp, testResultQuestionWrapperAfter, false)) {
                temp.extIsAnswered = true;
                temp.extIsCorrect = isCorrect;
                break;
            }
        }
        // Recomputes the score and state name of the current point, which may have just been
        // replaced at 606.
        knowledgeBll.changeKnowledgeScoreAndStateName(currentKnowledgeGradesWrapper());
        if (isCorrect) {
            // A correct answer clears the point's error count and a wrong one adds to it.
            knowledgeBll.clearCurrentKnowledgeOfQuestionErrorCount(currentKnowledgeGradesWrapper());
        } else {
            knowledgeBll.addCurrentKnowledgeOfQuestionErrorCount(currentKnowledgeGradesWrapper());
        }
        // Flags the activity so other fragments refresh their data.
        mActivity.setNeedReFreshFragmentFlag();
        // Calls the page's answerAfter with the outcome, the state name in quotes and the personal
        // and class scores, so the page can show the result in place.
        learnAndDrillTestWebView.callJsMethod(pcxWebView.getWebView(), "answerAfter(" + isCorrect + ",'" + currentKnowledgeGradesWrapper().extStateName +
                "'," + currentKnowledgeGradesWrapper().personalKnowledgeScore + "," + currentKnowledgeGradesWrapper().classKnowledgeScore + ")");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity's flag is cleared before refreshAll, so the reload runs once per request
        // when the fragment becomes visible.
        if (!hidden && mActivity.isNeedReFreshPathTest()) {
            mActivity.setIsNeedReFreshPathTest(false);
            refreshAll();
        }
    }

    /**
     * Returns the field itself, so changes made by callers show up in this fragment.
     */
    public ArrayList<QuestionWrapper> getQuestionWrappers() {
        return questionWrappers;
    }
}
