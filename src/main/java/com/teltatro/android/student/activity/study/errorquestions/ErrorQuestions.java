/*
 * Fragment with two tabs chosen through a segmented control. The clear tab steps through the
 * user's remaining error questions one at a time and submits an answer for each. The history tab
 * lists error questions for a chosen time range, split into pages. A tab's first load goes through
 * the base class's parallel mechanism: addParallels builds the request chain for the current tab,
 * and postResult reads the keyed responses and fills that tab's web view. Paging in the history
 * tab sends direct requests instead. The segmented control is disabled while a request runs and
 * enabled again when results arrive, and per-tab loaded flags decide whether switching tabs starts
 * a reload.
 */
package com.teltatro.android.student.activity.study.errorquestions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.errorquestions.webview.ErrorQuestionsClearWebView;
import com.teltatro.android.student.activity.study.errorquestions.webview.ErrorQuestionsWebView;
import com.teltatro.android.student.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.student.base.send.BaseSend;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.bll.ErrorQuestionsBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.common.ValidateUtil;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.ParallelApi;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.KeyValuePair;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionReportWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.extend.IntentBaseStudyActivity;
import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetQuestions;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveQuestionErrorForUser;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveQuestionIdsErrorUserByUserId;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;
import com.teltatro.android.student.model.send.study.errorquestions.SendGetQuestions;
import com.teltatro.android.student.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.student.model.send.study.errorquestions.SendQuestionErrorForUser;
import com.teltatro.android.student.model.send.study.errorquestions.SendQuestionIdsErrorUserByUserId;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.student.model.send.study.knowledge.SendSubmitOfflineQuestions;
import com.teltatro.android.student.model.send.study.knowledge.SendSubmitOnlineQuestions;
import com.teltatro.android.student.widget.pcxselect.PcxSelect;
import com.teltatro.android.student.widget.pcxselect.PcxSelectHandler;
import com.teltatro.android.student.widget.pcxselect.PcxSelectItem;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;
import com.teltatro.android.student.widget.segmented.SegmentedGroup;
import com.teltatro.android.student.widget.uniquescrollview.UniqueCenterScrollView;
import com.teltatro.android.student.widget.uniquescrollview.UniqueScrollView;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuestions extends StudyMainActivityFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Keys that tag each Parallel so postResult can fetch its response with handler.getReceive.
     * The two id-list keys are only attached to requests; their responses are used inside the
     * serial handlers and never read back in postResult.
     */
    String keyQuestionIds = "keyQuestionIds";
    String keyQuestions = "keyQuestions";
    String keyClearQuestionIdsErrorUserByUserId = "keyClearQuestionIdsErrorUserByUserId";
    String keyClearQuestions = "keyClearQuestions";
    String keyClearAnswersList = "keyClearAnswersList";
    String keyClearKnowledgeList = "keyClearKnowledgeList";

    private SegmentedGroup mSegmentedGroup;
    private UniqueScrollView fUniqueScrollViewHistory;//选择日期
    private UniqueCenterScrollView fUniqueScrollViewCenterHistory;
    /**
     * Time-range item picked on the history scroll view. addQuestionIdsParallel turns it into
     * query bounds through bll.scrollItemToTime. initView sets it before any history load.
     */
    private UniqueScrollViewItem currentUniqueScrollHistoryViewItem = null;
    ErrorQuestionsBll bll = new ErrorQuestionsBll();
    QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    private PcxWebView pcxWebViewHistory;
    /**
     * Active tab id, changed only in onCheckedChanged. addParallels, postResult and the refresh
     * callbacks read it to choose which chain to build or which results to read.
     */
    private int currentSegmentedId = R.id.rbClear;
    private PcxWebView pcxWebViewClear;

    /**
     * Queue of error-question ids still to clear. getSearchClearIds takes ids from the front, and
     * setClearTips shows the queue's size.
     */
    ArrayList<String> mClearListIds = new ArrayList<>();
    private View linearClear;
    private View linearHistory;
    private Button btnOk;
    private TextView tvClearTips;
    private View linearScrollViewCenterHistoryParent;
    private ErrorQuestionsWebView errorQuestionsWebView=null;
    /**
     * True while the button submits the current answer. After a successful clear it is set to
     * false, so the next press loads another question. postResult sets it back to true after every
     * clear-tab load.
     */
    private boolean isGoSubmit=true;
    private ErrorQuestionsClearWebView errorQuestionsClearWebView;
    private TextView tvCompletionAnswer;
    private View linearCompletion;
    private View linearSelectScore;
    /**
     * Score options from questionWrapperBll, shown by pcxSelect when the score row is tapped.
     */
    private ArrayList<PcxSelectItem> pcxSelectItems;
    private  PcxSelect pcxSelect;
    private TextView tvUserSelectScore;
    /**
     * Set in postResult once a tab's results arrive. onCheckedChanged reloads a tab only while its
     * flag is false; the history tab also reloads when a refresh is pending. Nothing in this class
     * resets rbClearIsOk, while testOrAssignmentAfterWillRefreshOtherSet resets rbHistoryIsOk.
     */
    private boolean rbClearIsOk=false;
    private boolean rbHistoryIsOk=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_error_questions, container, false);
        initContentView();
        return mView;
    }

    @Override
    public void webViewRefreshFinish() {
        if(currentSegmentedId==R.id.rbHistory){
        }
    }

    @Override
    protected void initView() {
        mSegmentedGroup = (SegmentedGroup) mView.findViewById(R.id.segmentedGroup);
        mSegmentedGroup.setOnCheckedChangeListener(this);
        // Tabs stay disabled until the first load finishes. This stops a switch while requests for
        // the other tab are still in flight.
        mSegmentedGroup.pSetEnabled(false);

        linearClear = mView.findViewById(R.id.linearClear);
        linearCompletion = linearClear.findViewById(R.id.linearCompletion);
        tvUserSelectScore = (TextView) mView.findViewById(R.id.tvUserSelectScore);
        linearSelectScore = mView.findViewById(R.id.linearSelectScore);
        tvCompletionAnswer = (TextView) linearClear.findViewById(R.id.tvCompletionAnswer);
        pcxSelectItems=questionWrapperBll.getPcxSelectItems();
        // onOk writes the chosen item's value into tvCompletionAnswer, formatted by NumberUtil.
        // submitSingleAnswer later reads that text as the self-set score. item.value must parse as
        // a double or Double.valueOf throws NumberFormatException. A null item clears the score
        // text.
        pcxSelect=new PcxSelect(mActivity, pcxSelectItems, -1, new PcxSelectHandler() {
            @Override
            public void onOk(PcxSelectItem item) {
                if(item!=null){
                    StringUtil.setText(tvUserSelectScore,"请选择你的得分("+item.name+")");
                    StringUtil.setText(tvCompletionAnswer, NumberUtil.doubleToString(Double.valueOf(item.value)));
                }else{
                    StringUtil.setText(tvCompletionAnswer, "");
                    StringUtil.setText(tvUserSelectScore,"请选择你的得分");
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
        // Only made clickable in postResult, once a clear question has loaded.
        btnOk.setClickable(false);
        btnOk.setText(pcxGetString(R.string.field_submit_title));
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // In submit mode, questions of type "16" hand the answer to the page's own
                // JavaScript. Every other type, including the case with no bridge or no current
                // question, where questionType stays "", goes through submitSingleAnswer. When
                // isGoSubmit is false, submitSingleAnswer takes its reload branch instead.
                if(isGoSubmit)
                {
                    String questionType="";
                    if(errorQuestionsClearWebView!=null) {
                        QuestionWrapper mItem = errorQuestionsClearWebView.getCurrentQuestionWrapper();
                        if(mItem!=null)
                        {
                            questionType=mItem.questionTypeId;
                        }
                    }
                    if(questionType.equals("16")) {
                        submitSingleAnswerForTypeMultipleInput();
                    }
                    else{
                        submitSingleAnswer();
                    }
                }
                else{
                    //别惊讶，为了恢复到初始化
                    submitSingleAnswer();
                }

            }
        });
        tvClearTips = (TextView) linearClear.findViewById(R.id.tvClearTips);
        // Shows a count of 0 here, because mClearListIds is still empty before the first load.
        setClearTips();
        // Clear-tab web view bound to the linearClear container. Tapping its empty view reloads
        // through refreshAll.
        pcxWebViewClear = new PcxWebView(mFragment, R.id.linearClear);
        pcxWebViewClear.setEmptyMessage("暂时没有可清理的错题");
        pcxWebViewClear.setEmptyViewClickHandler(new CommonClickHandler() {
            @Override
            public void onClick(View v) {
                refreshAll();
            }
        });
        // Touching the page hides the soft keyboard. Returning false lets the web view still
        // receive the touch.
        pcxWebViewClear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(mActivity);
                return false;
            }
        });
        linearHistory = mView.findViewById(R.id.linearHistory);
        linearScrollViewCenterHistoryParent = linearHistory.findViewById(R.id.linearScrollViewCenterHistoryParent);
        fUniqueScrollViewCenterHistory = (UniqueCenterScrollView) linearScrollViewCenterHistoryParent.findViewById(R.id.itemScrollView);
        // Page-number bar for the history list. It stays disabled until postResult enables it
        // after history results arrive.
        fUniqueScrollViewCenterHistory.setItemsEnabled(false);
        fUniqueScrollViewCenterHistory.setIsShowNumber(false);

        pcxWebViewHistory = new PcxWebView(mFragment, R.id.linearHistory);
        pcxWebViewHistory.setEmptyViewClickHandler(new CommonClickHandler() {
            @Override
            public void onClick(View v) {
                refreshAll();
                // If question ids are already loaded, the page at the web view's current index is
                // fetched again through goHistoryItems; otherwise a full reload is run.
                if (Util.listNoEmpty(mListIds)){
                    goHistoryItems(pcxWebViewHistory.getPageIndex());
                }
                else {
                    refreshAll();
                }
            }
        });
        pcxWebViewHistory.setEmptyMessage("暂无错题,请选择其它时段或者点击此处重新加载");
        pcxWebViewHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(mActivity);
                return false;
            }
        });

        // The fragment-wide empty view is hidden; each tab's PcxWebView shows its own empty state
        // instead.
        mContentView.hideEmptyView();

        fUniqueScrollViewHistory = (UniqueScrollView) linearHistory.findViewById(R.id.itemScrollView);
        fUniqueScrollViewHistory.setItemsEnabled(false);
        fUniqueScrollViewHistory.setIsShowNumber(false);
        ArrayList<UniqueScrollViewItem> scrollViewItems = bll.getScrollViewItems();
        // Picking a time range marks it current, stores it and calls refreshAll. With the history
        // tab active, addParallels then rebuilds the id query with the new range.
        fUniqueScrollViewHistory.setItems(scrollViewItems, new UniqueScrollViewItemClickHandler() {
            @Override
            public void onClick(UniqueScrollViewItem item) {
                fUniqueScrollViewHistory.setCurrent(item);
                setCurrentUniqueScrollHistoryViewItem(item);
                refreshAll();
            }
        });

        // The item whose id is 4 becomes the starting range. setCurrentByItemId returns that item
        // so the field is set before the first history load.
        setCurrentUniqueScrollHistoryViewItem(fUniqueScrollViewHistory.setCurrentByItemId(4));
        // One bridge object is created for the whole fragment and reused. updateHistoryWebView
        // hands it new data and then reloads list.html.
        errorQuestionsWebView = new ErrorQuestionsWebView(this,null);
        pcxWebViewHistory.addJavascriptInterface(errorQuestionsWebView);
        pcxWebViewHistory.loadFile("page/errorquestions/list.html");

    }

    /**
     * Builds the page-number items from the id count and page size through bll. Clicking an item
     * marks it current and loads the page whose index is the item's id. The bar is shown only when
     * more than one item comes back.
     */
    private void setUniqueScrollViewCenterHistoryItems(int count, int pageSize) {
        ArrayList<UniqueScrollViewItem> scrollViewItems = bll.getScrollViewItems(count,pageSize);
        fUniqueScrollViewCenterHistory.setItems(scrollViewItems, new UniqueScrollViewItemClickHandler() {
            @Override
            public void onClick(UniqueScrollViewItem item) {
                fUniqueScrollViewCenterHistory.setCurrent(item);
                goHistoryItems(item.id);
            }
        });

        if(scrollViewItems.size()>1){
            linearScrollViewCenterHistoryParent.setVisibility(View.VISIBLE);
        }
        else{
            linearScrollViewCenterHistoryParent.setVisibility(View.GONE);
        }

    }

    /**
     * For this question type the page's answerClick() script collects and handles the answer.
     * Nothing happens until a clear question and its bridge exist.
     */
    private void submitSingleAnswerForTypeMultipleInput() {
        if(errorQuestionsClearWebView!=null && pcxWebViewClear!=null)
            errorQuestionsClearWebView.callJsMethod(pcxWebViewClear.getWebView(),"answerClick();");
    }

    /**
     * Works in two modes set by isGoSubmit. In submit mode it checks the current clear question's
     * answer and posts it. Otherwise it fetches the error-id list again and loads the next
     * question to clear.
     */
    public void submitSingleAnswer() {
        Util.hideSoftInput(mActivity);
        if(isGoSubmit)
        {
            if(errorQuestionsClearWebView!=null) {
                QuestionWrapper mItem = errorQuestionsClearWebView.getCurrentQuestionWrapper();
                String noSelectTipText="请选择答案";
                // The answer starts as the option id chosen in the page. Types "8" and "4" replace
                // it with the typed text, and the default branch replaces it with the self-set
                // score text.
                String sAnswer = errorQuestionsClearWebView.getCurrentAnswerId();
                double userSetScore=0.0D;
                boolean isValidateUserSetScore=true;
                boolean isNeedUserSetScore=false;
                switch (mItem.questionTypeId) {
                    case "3":
                    case "1":
                    case "2":
                        break;
                    case "8":
                    case "4":
                        noSelectTipText=pcxGetString(R.string.hint_input_answer);
                        sAnswer = tvCompletionAnswer.getText().toString();
                        break;
                    case "16":
                        noSelectTipText=pcxGetString(R.string.hint_input_answer);
                        break;
                    default:
                        noSelectTipText="请设置你的得分";
                        sAnswer = tvCompletionAnswer.getText().toString();
                        // Example: the score picker wrote "0.5". It is numeric, so userSetScore
                        // becomes 0.5, passes the 0–1 check, and is later sent as correctFlag
                        // "0.5".
                        if(ValidateUtil.isNumeric(sAnswer)) {
                            isNeedUserSetScore=true;
                            userSetScore=NumberUtil.stringToDouble(sAnswer,0D);
                        }
                        else {
                            isValidateUserSetScore=false;
                        }
                        break;
                }
                if(isNeedUserSetScore)
                {
                    if(!isValidateUserSetScore) {
                        showError("请设置正确的得分");
                        return;
                    }
                    else{
                        // Both ends are allowed: 0 and 1 pass, while 1.5 or -0.1 show the range
                        // hint and stop the submit.
                        if(userSetScore<0 || userSetScore>1) {
                            showError(pcxGetString(R.string.hint_input_score_0_1));
                            return;
                        }
                    }
                }
                // An empty answer shows the tip text picked for the question type in the switch
                // above.
                if(!Util.stringIsEmpty(sAnswer)) {
                    // userDoAnswer records the answer on mItem. Only when it then reports
                    // extIsAnswered is a result built and posted; otherwise the same tip is shown.
                    questionWrapperBll.userDoAnswer(mItem,sAnswer);
                    if(mItem.extIsAnswered) {

                        TestResultQuestionWrapper testResultQuestionWrapper = questionWrapperBll.constituteTestResultQuestionWrapper(mItem,mValues.userExtend,null,null);
                        if(isNeedUserSetScore)
                        {
                            // A self-set score replaces the correctFlag built by
                            // constituteTestResultQuestionWrapper.
                            testResultQuestionWrapper.correctFlag= NumberUtil.doubleToString(userSetScore);
                        }
                        ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = new ArrayList<>();
                        testResultQuestionWrappers.add(testResultQuestionWrapper);
                        BaseSend sender=null;
                        // Subjective questions are sent with the offline-submit request and all
                        // others with the online one. Both use the same one-item list and
                        // arguments, and both responses are read as ReceiveSubmitOnlineQuestions.
                        if(questionWrapperBll.isSubjectiveQuestion(mItem))
                        {
                            sender=new SendSubmitOfflineQuestions(mValues.userExtend,testResultQuestionWrappers,true,"3");
                        }else{
                            sender=new SendSubmitOnlineQuestions(mValues.userExtend,testResultQuestionWrappers,true,"3");
                        }
                        sender.doApiPost(new ApiReceiveHandler<ReceiveSubmitOnlineQuestions>(mFragment, true) {
                            @Override
                            public void onSuccess(ReceiveSubmitOnlineQuestions receiveSubmitOnlineQuestions) {

                                if (listReceiveNoError(receiveSubmitOnlineQuestions)) {
                                    //通知考试列表,题库列表，作业列表进行刷新
                                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                                    // Only the first returned result is used; it decides the
                                    // correct/incorrect value passed to the page after the dialog
                                    // closes.
                                    final TestResultQuestionWrapper testResultQuestionWrapperAfter = receiveSubmitOnlineQuestions.result.get(0);
                                    Util.sendBroadcast(mActivity, "broadcastTestOrAssignmentAfterWillRefreshAction");
                                    showSuccess("清理成功",new OpAfterHandler(){
                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            // After the success dialog is confirmed, the page's
                                            // answerAfter gets 1 for a correct result and 0
                                            // otherwise. The button switches to its continue label
                                            // and submit mode ends. setClearTips shows the queue
                                            // without the question just loaded, for example 2 when
                                            // 3 ids were fetched.
                                            int isCorrect=0;
                                            if(questionWrapperBll.isCorrect(testResultQuestionWrapperAfter)) {
                                                isCorrect=1;
                                            }
                                            btnOk.setText(pcxGetString(R.string.continue_clear));
                                            isGoSubmit=false;
                                            setClearTips();
                                            errorQuestionsClearWebView.callJsMethod(pcxWebViewClear.getWebView(),"answerAfter("+isCorrect+")");
                                        }
                                    });
                                } else {
                                    showError("提交失败");
                                    super.onFinish();
                                }
                            }

                            @Override
                            public void onFailure(String s, Throwable throwable) {
                                super.onFailure(s, throwable);
                                showError("提交失败");

                            }
                        });
                    }
                    else{
                        showError(noSelectTipText);
                    }
                }
                else{
                    showError(noSelectTipText);
                }
            }

        }
        else{

            // Reload branch: the tabs are disabled and only the clear-id chain is rebuilt, then
            // sent directly with ParallelApi. Its results go through postResult just like a normal
            // load. Fetching the ids again refills mClearListIds from the server.
            refreshEnabledSegment();
            addQuestionIdsErrorUserByUserIdParallel();
            new ParallelApi(mFragment, mParallels, new ParallelAllFinishHandler() {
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

    @Override
    public int getMustLoginCode() {
        return 10008;
    }

    /**
     * Only the active tab's chain is built, so one load never fetches data for both tabs.
     */
    @Override
    protected void addParallels() {

        if (currentSegmentedId == R.id.rbClear) {
            addQuestionIdsErrorUserByUserIdParallel();
        } else {
            addQuestionIdsParallel();
        }
    }


    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // Tabs are enabled again whichever tab loaded and whether or not results came back.
        mSegmentedGroup.pSetEnabled(true);
        if (currentSegmentedId == R.id.rbClear)
        {
            rbClearIsOk=true;
            // The clear chain asks for a single question, so the first result is the question to
            // show.
            ReceiveGetQuestions receiveQuestions = (ReceiveGetQuestions) handler.getReceive(pResults, keyClearQuestions);
            if (listReceiveNoError(receiveQuestions)) {
                QuestionWrapper temp = receiveQuestions.result.get(0);

                String questionTypeId=temp.questionTypeId;
                // The score and text inputs are cleared and both input rows hidden, then shown
                // again by question type. Types "8" and "4" show a text field limited to 3000
                // characters. The default branch shows the score picker row, with the hidden text
                // field set up for numbers of at most 10 characters.
                tvCompletionAnswer.setText("");
                tvUserSelectScore.setText("请选择你的得分");
                linearSelectScore.setVisibility(View.GONE);
                linearCompletion.setVisibility(View.GONE);
                if(questionTypeId!=null) {
                    switch (questionTypeId) {
                        case "3":
                        case "1":
                        case "2":
                            linearCompletion.setVisibility(View.GONE);
                            break;
                        case "8":
                        case "4":
                            linearCompletion.setVisibility(View.VISIBLE);
                            tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
                            tvCompletionAnswer.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(3000)
                            });
                            tvCompletionAnswer.setHint(R.string.hint_input_answer);
                            break;
                        case "16":
                            linearCompletion.setVisibility(View.GONE);
                            break;
                        default:
                            linearCompletion.setVisibility(View.GONE);
                            tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
                            tvCompletionAnswer.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(10)
                            });
                            tvCompletionAnswer.setHint(R.string.hint_input_score_0_1);
                            linearSelectScore.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                //知识点和答案
                ReceiveGetReferenceAnswersList receiveGetReferenceAnswersList=(ReceiveGetReferenceAnswersList)handler.getReceive(pResults,keyClearAnswersList);
                // Stays null when the answers request failed or was never made. A successful list
                // is shuffled in place before it reaches the page.
                ArrayList<ReferenceAnswersWrapper> answersList=null;
                if(listReceiveNoError(receiveGetReferenceAnswersList))
                {
                    answersList=receiveGetReferenceAnswersList.result;
                    QuestionWrapperBll.shuffleAnswers(answersList);
                }
                ReceiveKnowledgeGradesByQuestionId receiveKnowledgeGradesByQuestionId =(ReceiveKnowledgeGradesByQuestionId)handler.getReceive(pResults,keyClearKnowledgeList);
                // Stays null when the knowledge-grades request failed or was never made.
                ArrayList<KnowledgeGradesWrapper> knowledgeList=null;
                if(listReceiveNoError(receiveKnowledgeGradesByQuestionId))
                {
                    knowledgeList= receiveKnowledgeGradesByQuestionId.result;
                }

                btnOk.setText(pcxGetString(R.string.field_submit_title));
                // A new clear bridge is made for each loaded question. It holds the question, its
                // answers and its knowledge grades, and the HTML template is chosen by
                // questionWrapperBll from "errorquestions/clear" and the question.
                IntentBaseStudyActivity intentBaseStudyActivity=new IntentBaseStudyActivity(null,this,null);
                errorQuestionsClearWebView=new ErrorQuestionsClearWebView(this,pcxWebViewClear.getWebView(),
                        temp,answersList,knowledgeList);
                errorQuestionsClearWebView.setIntentBaseStudyActivity(intentBaseStudyActivity);
                pcxWebViewClear.addJavascriptInterface(errorQuestionsClearWebView);
                String htmlFile=questionWrapperBll.typeOfHtmlTemplate("errorquestions/clear",temp);
                pcxWebViewClear.loadFile(htmlFile);
                pcxWebViewClear.hideEmptyView();
                fUniqueScrollViewHistory.setVisibility(View.VISIBLE);
                btnOk.setClickable(true);
            } else {
                // With no question to clear, the button is made unclickable and the empty message
                // is shown.
                btnOk.setClickable(false);
                pcxWebViewClear.showEmptyView();
            }
            // Each clear-tab load returns the button to submit mode and clears any typed answer.
            isGoSubmit=true;
            tvCompletionAnswer.setText("");
        } else
        {
            rbHistoryIsOk=true;
            // History branch: the first page of questions requested by addQuestionSerial.
            ReceiveGetQuestions receiveQuestions = (ReceiveGetQuestions) handler.getReceive(pResults, keyQuestions);

            if (listReceiveNoError(receiveQuestions)) {
                updateHistoryWebView(receiveQuestions.result);
                fUniqueScrollViewHistory.setVisibility(View.VISIBLE);
            } else {

                updateHistoryWebView(null);
            }
            // Range and page selectors are enabled only after results arrive, so a second pick
            // cannot start a query while one is still running.
            fUniqueScrollViewHistory.setItemsEnabled(true);
            fUniqueScrollViewCenterHistory.setItemsEnabled(true);
            testOrAssignmentRefreshToStop();
            paySuccessRefreshToStop();
        }
    }

    @Override
    public void testOrAssignmentAfterWillRefreshOtherSet() {
        // Clearing the flag makes the next switch to the history tab reload it.
        rbHistoryIsOk=false;
    }

    @Override
    protected void onPaySuccessAfterDoRefresh() {
        // The reload runs only when the history tab is open. Otherwise onCheckedChanged checks
        // isPaySuccessAfterWillRefresh when the user switches to history.
        if (currentSegmentedId == R.id.rbHistory) {
            refreshAll();
        }
    }

    @Override
    public void refreshAll() {
        // Tabs are disabled and the keyboard hidden before the base reload, which builds its
        // requests through addParallels.
        refreshEnabledSegment();
        super.refreshAll();
    }

    private void refreshEnabledSegment(){
        Util.hideSoftInput(mActivity);
        mSegmentedGroup.pSetEnabled(false);
        pcxWebViewHistory.hideEmptyView();

    }
    //为了清理错题
    private void addQuestionIdsErrorUserByUserIdParallel() {
        // mParallels is emptied first so the base load runs only this chain;
        // addQuestionIdsParallel does the same.
        mParallels.clear();
        SendQuestionIdsErrorUserByUserId sendQuestionIdsErrorUserByUserId = new SendQuestionIdsErrorUserByUserId(mValues.userExtend, mValues.userExtend.userId);
        Parallel<SendQuestionIdsErrorUserByUserId, ReceiveQuestionIdsErrorUserByUserId> parallel = new Parallel(sendQuestionIdsErrorUserByUserId, ReceiveQuestionIdsErrorUserByUserId.class, keyClearQuestionIdsErrorUserByUserId);
        addClearQuestionSerial(parallel);
        mParallels.add(parallel);
    }

    private void addClearQuestionSerial(Parallel<SendQuestionIdsErrorUserByUserId, ReceiveQuestionIdsErrorUserByUserId> pQuestionIds) {
        // Runs after the id list arrives. It replaces mClearListIds and updates the tip, then
        // takes the first id and requests that one question, with answers and knowledge grades
        // added as follow-ups. Example: ids [a, b, c] show 3 in the tip and request [a], leaving
        // [b, c]. An id error returns null, which ends the chain; an empty id list sends an empty
        // request.
        pQuestionIds.addSerial(new SerialHandler<SendGetQuestions, ReceiveGetQuestions, ReceiveQuestionIdsErrorUserByUserId>() {
            @Override
            public Parallel createParallel(ReceiveQuestionIdsErrorUserByUserId receiveQuestionIdsErrorUserByUserId) {
                Parallel pQuestions = null;
                if (receiveNoError(receiveQuestionIdsErrorUserByUserId)) {
                    mClearListIds.clear();
                    if (Util.listNoEmpty(receiveQuestionIdsErrorUserByUserId.result)) {
                        mClearListIds.addAll(receiveQuestionIdsErrorUserByUserId.result);
                    }
                    setClearTips();
                    SendGetQuestions sendGetQuestions = new SendGetQuestions(getSearchClearIds(), mValues.userExtend);
                    pQuestions = new Parallel(sendGetQuestions, ReceiveGetQuestions.class, keyClearQuestions);
                    addAnswersListSerial(pQuestions);
                    addClearKnowledgeSerial(pQuestions);
                }

                return pQuestions;
            }
        });
    }

    private void addAnswersListSerial(Parallel<SendGetQuestions, ReceiveGetQuestions> parallel)
    {
        // Runs after the question request. It fetches reference answers for the first question
        // using its id and qpvSeedId, or returns null to skip this step when there are no
        // questions.
        parallel.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestions>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestions receiveGetQuestions) {
                Parallel result=null;
                if(listReceiveNoError(receiveGetQuestions))
                {

                    QuestionWrapper temp = receiveGetQuestions.result.get(0);
                    result=new Parallel(new SendGetReferenceAnswersList(mValues.userExtend,temp.id,temp.qpvSeedId), ReceiveGetReferenceAnswersList.class, keyClearAnswersList);
                }
                return result;
            }
        });
    }

    private void addClearKnowledgeSerial(Parallel<SendGetQuestions, ReceiveGetQuestions> parallel)
    {
        // Runs after the question request. It fetches knowledge grades for the first question's
        // id, or returns null when there are no questions. Both follow-ups hang off the same
        // question request.
        parallel.addSerial(new SerialHandler<SendGetReferenceAnswersList, ReceiveGetReferenceAnswersList, ReceiveGetQuestions>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestions receiveGetQuestions) {
                Parallel result=null;
                if(listReceiveNoError(receiveGetQuestions))
                {
                    QuestionWrapper temp = receiveGetQuestions.result.get(0);
                    SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(mValues.userExtend, temp.id, false);
                    //有重复的变量站位
                    sendKnowledgeGradesByQuestionId.setUserExtend(mValues.userExtend);
                    result =   new Parallel<>(sendKnowledgeGradesByQuestionId, ReceiveKnowledgeGradesByQuestionId.class, keyClearKnowledgeList);
                }

                return result;
            }
        });
    }

    private void setClearTips(){
        // The count is wrapped by spanRed and the whole line shown as HTML, so the number appears
        // in red.
        StringUtil.displayHtml(tvClearTips, "还剩余 " + StringUtil.spanRed(NumberUtil.intToString(mClearListIds.size())) + " 题可消除(再次做错的题会在48小时后继续出现)");
    }

    //每次取出一题

    private ArrayList<String> getSearchClearIds() {

        // Returns at most one id and removes it from the queue; an empty queue gives an empty
        // list.
        ArrayList<String> result = new ArrayList<>();
        if (Util.listNoEmpty(mClearListIds)) {

            result.add(mClearListIds.get(0));
            mClearListIds.remove(0);
        }
        return result;
    }

    private void addQuestionIdsParallel() {
        mParallels.clear();
        // The selected range becomes a KeyValuePair whose ext2 and ext1 go to the request in that
        // order.
        KeyValuePair keyValuePair = bll.scrollItemToTime(currentUniqueScrollHistoryViewItem);
        SendQuestionErrorForUser sendQuestionErrorUserByUserId = new SendQuestionErrorForUser(currentUser.userId, mValues.structureId, mValues.chapterType,
                keyValuePair.ext2,keyValuePair.ext1,1D);
        sendQuestionErrorUserByUserId.setUserExtender(mValues.userExtend);
        Parallel result = new Parallel<>(sendQuestionErrorUserByUserId, ReceiveQuestionErrorForUser.class, keyQuestionIds);
        addQuestionSerial(result);
        mParallels.add(result);
    }

    private void addQuestionSerial(Parallel pQuestionIds) {
        // Runs after the id report arrives. It gathers each report's questionId into mListIds in
        // order, keeping duplicates, and rebuilds the page bar from the count. Then it requests
        // the ids that currentListIds picks for pull type 1. An error returns null and the chain
        // stops.
        pQuestionIds.addSerial(new SerialHandler<SendGetQuestions, ReceiveGetQuestions, ReceiveQuestionErrorForUser>() {
            @Override
            public Parallel createParallel(ReceiveQuestionErrorForUser qIdsReceive) {
                Parallel pQuestions = null;
                if (receiveNoError(qIdsReceive)) {
                    mListIds.clear();
                    if (Util.listNoEmpty(qIdsReceive.result)) {
                        for (TestResultQuestionReportWrapper temp : qIdsReceive.result) {
                            mListIds.add(temp.questionId);
                        }
                    }
                    setUniqueScrollViewCenterHistoryItems(mListIds.size(), pcxWebViewHistory.getPageSize());
                    SendGetQuestions sendGetQuestions = new SendGetQuestions(pcxWebViewHistory.currentListIds(mListIds, 1), mValues.userExtend);
                    pQuestions = new Parallel(sendGetQuestions, ReceiveGetQuestions.class, keyQuestions);
                }
                return pQuestions;
            }
        });
    }

    /**
     * Sets the page index first, so currentListIds picks that page's ids. onFinish enables the
     * tabs again after success or failure.
     */
    public void goHistoryItems(int pageIndex) {
        refreshEnabledSegment();
        pcxWebViewHistory.setPageIndex(pageIndex);
        SendGetQuestions sendGetQuestions = new SendGetQuestions(pcxWebViewHistory.currentListIds(mListIds, 2), mValues.userExtend);
        sendGetQuestions.send(new ApiReceiveHandler<ReceiveGetQuestions>(mFragment) {
            @Override
            public void onSuccess(ReceiveGetQuestions receiveQuestions) {
                if (listReceiveNoError(receiveQuestions)) {
                    updateHistoryWebView(receiveQuestions.result);
                } else {
                    updateHistoryWebView(null);
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                super.onFailure(s, throwable);
                updateHistoryWebView(null);
            }

            @Override
            public void onFinish() {
                mSegmentedGroup.pSetEnabled(true);
                super.onFinish();
            }
        });
    }

    @Override
    public void refreshList(int pullType) {
        // Fetches the ids that currentListIds picks for the pull type given by the caller, then
        // shows them through updateHistoryWebView. A failure or error response shows the empty
        // view.
        SendGetQuestions sendGetQuestions = new SendGetQuestions(pcxWebViewHistory.currentListIds(mListIds, pullType), mValues.userExtend);
        sendGetQuestions.send(new ApiReceiveHandler<ReceiveGetQuestions>(mFragment) {
            @Override
            public void onSuccess(ReceiveGetQuestions receiveQuestions) {
                if (listReceiveNoError(receiveQuestions)) {
                    updateHistoryWebView(receiveQuestions.result);
                } else {
                    updateHistoryWebView(null);
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                super.onFailure(s, throwable);
                updateHistoryWebView(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSegmentedGroup.pSetEnabled(true);
            }
        });
    }

    private void updateHistoryWebView(ArrayList<QuestionWrapper> list) {
        // The list, or null on failure, is first passed through initQuestions; the bridge gets the
        // result with the current page index and size. The page is reloaded only when something is
        // left to show.
        ArrayList<QuestionWrapper> list1=    questionWrapperBll.initQuestions(list,false);
        errorQuestionsWebView.update(list1, pcxWebViewHistory.getPageIndex(), pcxWebViewHistory.getPageSize());
        if (Util.listNoEmpty(list1)) {
            pcxWebViewHistory.hideEmptyView();
            pcxWebViewHistory.loadFile("page/errorquestions/list.html");
        } else {
            pcxWebViewHistory.showEmptyView();
        }
    }

    private void setCurrentUniqueScrollHistoryViewItem(UniqueScrollViewItem currentUniqueScrollHistoryViewItem) {
        this.currentUniqueScrollHistoryViewItem = currentUniqueScrollHistoryViewItem;
    }

    @Override
    protected void onTestOrAssignmentAfterDoRefresh() {
        if (currentSegmentedId == R.id.rbHistory){
            refreshAll();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tab id is stored before any reload, so refreshAll and then addParallels build the
        // chain for the newly chosen tab.
        currentSegmentedId = checkedId;
        Util.hideSoftInput(mActivity);
        switch (checkedId) {
            case R.id.rbClear: {
                linearHistory.setVisibility(View.GONE);
                linearClear.setVisibility(View.VISIBLE);
                // The clear tab loads only the first time it is opened. Later reloads come from
                // the button, the empty view or refreshAll.
                if(!rbClearIsOk){
                    refreshAll();
                }
                break;
            }
            case R.id.rbHistory:
                linearHistory.setVisibility(View.VISIBLE);
                linearClear.setVisibility(View.GONE);
                // History reloads if it has not loaded yet or if a test/assignment or payment
                // refresh is pending.
                if(!rbHistoryIsOk
                        || isTestOrAssignmentAfterWillRefresh()
                        || isPaySuccessAfterWillRefresh()){
                    refreshAll();
                }
                break;
        }
    }

    @Override
    public void doChildrenApiFinish() {
        // Guarded because mSegmentedGroup is only set in initView.
        if (mSegmentedGroup != null) {
            mSegmentedGroup.pSetEnabled(true);
        }

    }
}
