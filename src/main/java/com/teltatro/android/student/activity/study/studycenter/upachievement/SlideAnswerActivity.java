/*
 * Abstract base screen that loads an assignment's questions through a chain of dependent network
 * requests, shows them as swipeable pages, submits the answers and uploads per-question solution
 * images. addParallels queues the assignment request and the question-type book list. The
 * assignment request chains the test-result request, which in turn chains the question list, its
 * reference answers and the saved answers. postResult reads every response back by its key, builds
 * the grouped `list`, sets totalCount and totalScore, and hands over to the subclass through
 * downloadOk. setSlide turns `list` into a home page, one page per question and a closing
 * answer-card page. Solution images from camera, gallery or hand-writing board come back through
 * subActivityResult and are matched to the question recorded in currentSolutionQuestionId and
 * currentSolutionQuestionQpvSeedId.
 */
package com.teltatro.android.student.activity.study.studycenter.upachievement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.bll.ReportBll;
import com.teltatro.android.student.bll.SubmitErrorReportBll;
import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.common.HttpUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.AnswerCartItemHandler;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.AutoSaveAssignmentHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.KeyValuePair;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.model.entity.TestQuestionTypeWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentByIdForExam;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetReferenceAnswersListByQidQsIds;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetTestQuestionTypeBookList;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetTestResultQuestionList;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveQuestionErrorDrillForTestResultId;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveTestResultByAssignment;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentByIdForExam;
import com.teltatro.android.student.model.send.study.assignment.SendGetQuestionForTestId;
import com.teltatro.android.student.model.send.study.assignment.SendGetReferenceAnswersListByQidQsIds;
import com.teltatro.android.student.model.send.study.assignment.SendGetTestQuestionTypeBookList;
import com.teltatro.android.student.model.send.study.assignment.SendGetTestResultQuestionList;
import com.teltatro.android.student.model.send.study.assignment.SendQuestionErrorDrillForTestResultId;
import com.teltatro.android.student.model.send.study.assignment.SendTestResultByAssignment;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.student.widget.circleimage.CircleImageView;
import com.teltatro.android.student.widget.clearedittext.ClearEditText;
import com.teltatro.android.student.widget.iosdialog.ActionSheetDialog;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.pcxphone.PcxPhone;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;
import com.teltatro.android.student.widget.photograph.SelectImageItem;
import com.teltatro.android.student.widget.photograph.ShowPicActivity;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.student.widget.pulltorefreshscrollview.PullToRefreshScrollView;
import com.teltatro.android.student.widget.questionviewpage.OnQuestionPageChangeListener;
import com.teltatro.android.student.widget.questionviewpage.OnQuestionSingleViewChangedListener;
import com.teltatro.android.student.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.student.widget.questionviewpage.QuestionViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;

/**
 * Subclasses supply usePlace, isReport, isMarking and downloadOk, and can extend loading through
 * the children* hooks. The AutoSaveAssignmentHandler contract is met by isAutoSaveComplete, whose
 * flag is flipped by two broadcasts that initView registers.
 */
public abstract class SlideAnswerActivity extends BaseStudyActivity implements AutoSaveAssignmentHandler {
    protected QuestionViewPager questionViewPager;

    /**
     * Set in postResult from the keyTestResultByAssignment response and left null when that
     * response fails or is empty. It is passed to submitTest, decides the "already submitted"
     * guard and supplies totalScore in report mode.
     */
    protected TestResultWrapper testResultWrapper;
    /**
     * Static, so one value is shared by every instance. This class starts it at 0 and only reads
     * it, through getUseTimeNumber, when submitting.
     */
    protected static int useTimeNumber = 0;
    /**
     * Static remaining time, rewritten by calculationRemainTimeNumber as testTime * 60 - usedTime.
     * For example, testTime 45 and usedTime 600 give 2700 - 600 = 2100. A result of zero or less
     * stops loading when usePlace() is 3.
     */
    protected static int assignmentRemainTimeNumber = 0;
    /**
     * Read only by initHome, and only when no assignment was loaded, to choose between the two
     * fallback titles.
     */
    protected boolean importanceFlag = false;

    /**
     * Each Parallel is created with one of these keys so that postResult can fetch its response
     * through handler.getReceive. The usePlace 1 and usePlace 3 question requests share
     * keyQuestionErrorDrillForTestResultId, so postResult reads either one the same way.
     */
    protected final String keyGetTestQuestionTypeBookList = "keyGetTestQuestionTypeBookList";
    protected final String keyAssignmentByIdForExam = "keyAssignmentByIdForExam";
    protected final String keyTestResultByAssignment = "keyTestResultByAssignment";
    protected final String keyGetTestResultQuestionList = "keyGetTestResultQuestionList";
    protected final String keyQuestionErrorDrillForTestResultId = "keyQuestionErrorDrillForTestResultId";
    protected final String keyGetReferenceAnswersListByQidQsIds = "keyGetReferenceAnswersListByQidQsIds";
    /**
     * Shared helper for building, scoring, binding and submitting questions; every page, the
     * answer card and the submit flow go through this one instance.
     */
    protected QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    /**
     * Set from questionWrappers.size() once data loads. Shown on the home page, the last page and
     * each question page.
     */
    protected int totalCount = 0;
    /**
     * In report mode this is parsed from testResultWrapper.totalScore; otherwise it is the sum
     * computed by calculationTotalScore. Only the question pages display it.
     */
    protected double totalScore = 0;
    protected Assignment assignment = null;
    protected String assignmentId = "";
    /**
     * These three lists stay null until postResult fills them from their responses. They are then
     * merged into `list`.
     */
    protected ArrayList<TestQuestionTypeWrapper> testQuestionTypeWrappers = null;
    protected ArrayList<QuestionWrapper> questionWrappers = null;
    protected ArrayList<ReferenceAnswersWrapper> referenceAnswersWrappers = null;
    /**
     * Starts as an empty list so setQuestionUserSaveAnswer always gets a list. It is replaced only
     * when the saved-answers response succeeds.
     */
    protected ArrayList<TestResultQuestionWrapper> savedQuestions = new ArrayList<>();

    /**
     * Grouped question types with their questions and answers, built in postResult. setSlide, the
     * answer card, the home page binding and submission all read this one list.
     */
    protected ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = new ArrayList<>();

    /**
     * Recorded when the user picks an upload source for a question. The upload success handler
     * looks for the page whose question matches both ids. Only one pending upload is tracked, so
     * picking another source overwrites the target.
     */
    protected String currentSolutionQuestionId = "";
    protected String currentSolutionQuestionQpvSeedId = "";
    /**
     * Set to true whenever a fill-in answer box receives non-blank text outside report mode. This
     * class never sets it back to false.
     */
    protected boolean isEditTextCompletionAnswerChange = false;

    /**
     * Pager of the answer-card page, kept so each page jump can refresh it and the card reflects
     * the answers given since it was bound.
     */
    protected PcxPager lastAnswerCarePcxPager = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * handleMessage runs there even though postDelayedViewPagerCurrentItem sends from a worker
     * thread. msg.obj holds a boxed int. It is turned back into a number through toString, and a
     * value that cannot be parsed falls back to page 0.
     */
    Handler setItemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int tempItem = NumberUtil.stringToInt(msg.obj.toString(), 0);
            questionViewPager.setCurrentItem(tempItem);

            if (lastAnswerCarePcxPager != null) {
                lastAnswerCarePcxPager.notifyDataSetChanged();
            }
        }
    };

    protected boolean isLoadedData = false;

    protected abstract boolean isMarking();

    protected abstract boolean isReport();

    protected abstract int usePlace();

    /**
     * The three receivers registered here are removed by unregisterAutoSaveReceiver. That removal
     * can run more than once, from superFinish, subBackClick and onDestroy.
     */
    @Override
    protected void initView() {
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverAssignmentAutoSaveStart,
                "broadcastAssignmentAutoSaveStartAfterAction");
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverAssignmentAutoSaveFinish,
                "broadcastAssignmentAutoSaveFinishAfterAction");
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverHandWritingBoardSave,
                "broadcastHandWritingBoardImgSavePathAction");

        questionViewPager = (QuestionViewPager) findViewById(R.id.question_view_pager);
    }

    /**
     * Must run after postResult has filled `list`, because the number of pages comes from it. The
     * pages are ordered as home, then every question in group order, then the answer card. For
     * example, two types with 3 and 2 questions give 7 pages: index 0 is home, 1 to 5 are
     * questions and 6 is the answer card.
     */
    protected void setSlide() {

        ArrayList<QuestionSingleView> views = new ArrayList<>();
        // Each listener receives its QuestionSingleView and fills that page's controls. The home
        // and card pages carry no question, so null is passed for it.
        views.add(new QuestionSingleView(mContext, R.layout.activity_up_achievement_home, null,
                new OnQuestionSingleViewChangedListener() {
                    @Override
                    public void onChanged(QuestionSingleView questionSingleView) {
                        initHome(questionSingleView.getView());
                    }
                }));
        for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : list) {
            for (QuestionWrapper itemQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
                views.add(new QuestionSingleView(mContext, R.layout.activity_up_achievement_question, itemQuestionWrapper, new OnQuestionSingleViewChangedListener() {
                    @Override
                    public void onChanged(QuestionSingleView questionSingleView) {
                        initQuestion(questionSingleView);
                    }
                }));
            }
        }

        views.add(new QuestionSingleView(mContext, R.layout.activity_answer_card_first_layout, null,
                new OnQuestionSingleViewChangedListener() {
                    @Override
                    public void onChanged(QuestionSingleView questionSingleView) {
                        // Binds the answer card to the same `list` and keeps the returned pager
                        // for later refreshes. Tapping a card item jumps to that page after 10 ms.
                        lastAnswerCarePcxPager = questionWrapperBll
                                .bindAnswerCart(
                                        mActivity,
                                        (PullToRefreshListView) questionSingleView.getView().findViewById(
                                                R.id.pullrefresh), list, false, new AnswerCartItemHandler() {
                                            @Override
                                            public void onClick(int itemIndex) {
                                                postDelayedViewPagerCurrentItem(itemIndex, 10);
                                            }
                                        });
                        initLast(questionSingleView);
                    }
                }));
        // The pager receives both the question groups and the page views built above.
        questionViewPager.initView(list, views);
    }

    /**
     * Fills the closing page with the question count, the full score and the submit button. The
     * button's label and submit behaviour come from getSubmitTextAndOp.
     */
    private void initLast(QuestionSingleView questionSingleView) {
        View view = questionSingleView.getView();
        PullToRefreshScrollView svTempMain = (PullToRefreshScrollView) view.findViewById(R.id.svMain);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
        StringUtil.displayHtml(
                tvTotalCount,
                "题量:"
                        + StringUtil.span26a59a(NumberUtil.intToString(totalCount)) + "题");
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        // The full score here is recalculated from questionWrappers rather than taken from
        // totalScore. In report mode it can therefore differ from the value shown on the question
        // pages.
        StringUtil
                .displayHtml(
                        tvTotalScore,
                        "满分:"
                                + StringUtil.span26a59a(NumberUtil.doubleToString(
                                questionWrapperBll.calculationTotalScore(questionWrappers), "0")) + "分");

        // The pair's value is used as the button label. The whole pair is also passed on to
        // getSubmitHandler, and for places other than 2 it reaches submitTestAfterNewActivity.
        KeyValuePair submitTextAndOp = questionWrapperBll.getSubmitTextAndOp(
                assignment, list, usePlace());

        Button btnLastSubmit = null;
        if (btnLastSubmit == null) {
            btnLastSubmit = (Button) view.findViewById(R.id.btnOk);
        }
        btnLastSubmit.setText(submitTextAndOp.value);
        btnLastSubmit.setVisibility(View.VISIBLE);
        btnLastSubmit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Submits everything in `list`, together with the static use time, the loaded
                // assignment and test result (either may be null), and the response handler chosen
                // by getSubmitHandler.
                questionWrapperBll.submitTest(usePlace(),
                        mActivity,
                        SlideAnswerActivity.this,
                        mValues.userExtend,
                        assignment,
                        getUseTimeNumber(),
                        100,
                        list,
                        testResultWrapper,
                        getSubmitHandler(submitTextAndOp));
            }
        });
        tvTotalProgress.setVisibility(View.GONE);
        svTempMain.smoothScrollTo(0, 0);
    }

    /**
     * Picks one of three response handlers. When usePlace() is 2 and `list` has a subjective
     * question, the self-test report is built locally with constituteTestResultQuestionWrappers.
     * When usePlace() is 2 and there is none, the report uses the server's
     * ReceiveSubmitOnlineQuestions result. In every other case the handler expects a plain
     * BaseReceive and then opens the follow-up screen through submitTestAfterNewActivity. All
     * three broadcast a refresh and report success or failure using tipTestName.
     */
    protected ApiReceiveHandler getSubmitHandler(final KeyValuePair submitTextAndOp) {
        return usePlace() == 2 ?
                ((questionWrapperBll.isOneOrMoreSubjectiveQuestion(list)) ?
                        new ApiReceiveHandler<BaseReceive>(mActivity, true) {
                            @Override
                            public void onSuccess(BaseReceive receive) {
                                if (receiveNoError(receive)) {
                                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                                    showSuccess("提交" + questionWrapperBll.tipTestName(usePlace()) + "成功", new OpAfterHandler() {
                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            // The activity is closed first, which stops auto-save
                                            // and drops the receivers, and only then is the report
                                            // screen opened from it.
                                            superFinish();
                                            new ReportBll().toSelfTestReport(
                                                    SlideAnswerActivity.this,
                                                    list,
                                                    questionWrapperBll.constituteTestResultQuestionWrappers(
                                                            mValues.userExtend,
                                                            assignment,
                                                            list,
                                                            testResultWrapper),
                                                    usePlace());
                                        }
                                    });
                                } else {
                                    // A response that arrives but carries an error gets the same
                                    // failure message as a network failure.
                                    showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
                                }
                            }

                            @Override
                            public void onFailure(String s, Throwable throwable) {
                                super.onFailure(s, throwable);
                                showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
                            }
                        } :
                        new ApiReceiveHandler<ReceiveSubmitOnlineQuestions>(mActivity, true) {
                            @Override
                            public void onSuccess(final ReceiveSubmitOnlineQuestions receive) {
                                if (listReceiveNoError(receive)) {
                                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                                    showSuccess("提交" + questionWrapperBll.tipTestName(usePlace()) + "成功", new OpAfterHandler() {
                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            superFinish();

                                            new ReportBll().toSelfTestReport(
                                                    SlideAnswerActivity.this,
                                                    list,
                                                    receive.result,
                                                    usePlace());
                                        }
                                    });
                                } else {
                                    showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
                                }
                            }

                            @Override
                            public void onFailure(String s, Throwable throwable) {
                                super.onFailure(s, throwable);
                                showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
                            }
                        })
                : new ApiReceiveHandler<BaseReceive>(mActivity, true) {
            @Override
            public void onSuccess(BaseReceive receive) {
                if (receiveNoError(receive)) {
                    CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                    showSuccess("提交" + questionWrapperBll.tipTestName(usePlace()) + "成功", new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);

                            // Unlike the usePlace 2 branches, here the next screen is started
                            // before superFinish closes this one.
                            questionWrapperBll.submitTestAfterNewActivity(submitTextAndOp, SlideAnswerActivity.this, assignment, testResultWrapper, true, usePlace());

                            superFinish();
                        }
                    });
                } else {
                    showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                super.onFailure(s, throwable);
                showError("提交" + questionWrapperBll.tipTestName(usePlace()) + "失败");
            }
        };
    }

    /**
     * Hook for subclasses; when it returns true, initQuestion fetches knowledge grades for each
     * question before building its page.
     */
    protected boolean isNeedLoadKnowledge() {
        return false;
    }

    /**
     * Builds one question page. It wires the web view to a JS bridge, sets the answer controls
     * according to questionTypeId, sets up the solution-upload controls, fills the header and then
     * loads the HTML template. The bridge is added before loadFile so the loaded page can reach
     * it. The web view and the bridge are stored on the page so subActivityResult can call the
     * page's script later.
     */
    private void initQuestion2(final QuestionSingleView questionSingleView, ArrayList<KnowledgeGradesWrapper> questionKnowledgeGradesWrappers) {
        View view = questionSingleView.getView();

        final PcxWebView tempWebView = new PcxWebView(mActivity);
        tempWebView.setWebView((WebView) view.findViewById(R.id.pxcWebViewMain), false);

        // When the bridge asks to change page, the soft keyboard is hidden and the pager moves
        // after 300 ms.
        final UpAchievementWebView tempUpAchievementWebView = new UpAchievementWebView(
                mContext,
                questionSingleView,
                questionViewPager,
                questionWrapperBll,
                questionKnowledgeGradesWrappers,
                new OnQuestionPageChangeListener() {
                    @Override
                    public void setCurrentItem(int item) {
                        Util.hideSoftInput(mActivity);
                        postDelayedViewPagerCurrentItem(item, 300);
                    }
                });

        View linearUploadSolution = view.findViewById(R.id.linearUploadSolution);
        View linearCompletion = view.findViewById(R.id.linearCompletion);

        final Button btnOk = (Button) view.findViewById(R.id.btnOk);
        final Button btnUploadSolution = (Button) view.findViewById(R.id.btnUploadSolution);
        final CircleImageView ivUploadSolution = (CircleImageView) view.findViewById(R.id.ivUploadSolution);

        // True when the question already has a solution image. In that case the thumbnail is
        // loaded and the upload button is hidden.
        boolean isUploadSolution = questionWrapperBll.isUploadSolution(questionSingleView.getQuestion());
        // The layout may not contain the thumbnail view. When it is missing, the thumbnail and
        // preview setup is skipped entirely.
        if (ivUploadSolution != null) {
            if (isUploadSolution) {
                btnUploadSolution.setVisibility(View.GONE);
                Util.netImageLoaderHeadPic(mContext, questionSingleView.getQuestion().extSolutionUrl, ivUploadSolution);
            } else {
                btnUploadSolution.setVisibility(View.VISIBLE);
            }
            ivUploadSolution.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Reads extSolutionUrl at tap time rather than at build time, so an image
                    // uploaded after the page was built can still be previewed.
                    if (Util.stringIsEmpty(questionSingleView.getQuestion().extSolutionUrl)) {
                        showError("没有可以预览的解题过程");
                    } else {
                        SelectImageItem currentPreviewImgPath = new SelectImageItem();
                        currentPreviewImgPath.Path = questionSingleView.getQuestion().extSolutionUrl;
                        currentPreviewImgPath.isNetPath = true;

                        Intent intent = new Intent(mContext,
                                ShowPicActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("currentPreviewImgPath", currentPreviewImgPath);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }

        // Types "8" and "4" use a typed answer box. Each keystroke with non-blank trimmed text
        // replaces extUserAnswerIds with one element, the untrimmed text, so typing " 12 " stores
        // " 12 ". Text that is blank after trimming changes nothing, so clearing the box keeps the
        // previous answer. In report mode typing is ignored.
        if (questionSingleView.getQuestion().questionTypeId.equals("8")
                || questionSingleView.getQuestion().questionTypeId.equals("4")) {
            final ClearEditText tvCompletionAnswer = (ClearEditText) view.findViewById(R.id.tvCompletionAnswer);
            tvCompletionAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null && !isReport()) {
                        String tempSAnswer = s.toString().trim();
                        if (!Util.stringIsEmpty(tempSAnswer)) {
                            questionSingleView.getQuestion().extIsAnswered = true;
                            questionSingleView.getQuestion().extUserAnswerIds.clear();
                            questionSingleView.getQuestion().extUserAnswerIds.add(s.toString());
                            isEditTextCompletionAnswerChange = true;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Type "8" accepts signed decimal numbers of up to 10 characters; type "4" accepts
            // free text of up to 3000.
            if (questionSingleView.getQuestion().questionTypeId.equals("8")) {
                tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                tvCompletionAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            } else {
                tvCompletionAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
                tvCompletionAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3000)});
            }
            // The watcher is attached before this, so restoring the saved answer also runs
            // onTextChanged. Outside report mode and with non-blank text, that sets
            // isEditTextCompletionAnswerChange to true.
            if (Util.listNoEmpty(questionSingleView.getQuestion().extUserAnswerIds)) {
                tvCompletionAnswer.setText(questionSingleView.getQuestion().extUserAnswerIds.get(0));
            }
            // Touching the web view or the page hides the keyboard. Returning false lets the touch
            // carry on to normal scrolling and clicks.
            tempWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Util.hideSoftInput(mActivity);
                    return false;
                }
            });
            questionSingleView.getView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Util.hideSoftInput(mActivity);
                    return false;
                }
            });
            btnOk.setOnClickListener(new OnSingleClickListener(300) {
                @Override
                public void onSingleClick(View v) {
                    // The box is looked up again by id at click time rather than reusing
                    // tvCompletionAnswer. The answer is stored untrimmed before moving to the next
                    // page.
                    String sAnswer = ((ClearEditText) view
                            .findViewById(R.id.tvCompletionAnswer)).getText()
                            .toString();
                    if (Util.stringIsEmpty(sAnswer)) {
                        toastMakeText("请输入答案");
                    } else {
                        Util.hideSoftInput(mActivity);

                        questionSingleView.getQuestion().extIsAnswered = true;
                        questionSingleView.getQuestion().extUserAnswerIds.clear();
                        questionSingleView.getQuestion().extUserAnswerIds.add(sAnswer);

                        // The next page is the current index plus one; after the last question
                        // this is the answer-card page.
                        int itemIndex = questionSingleView.getIndex() + 1;
                        postDelayedViewPagerCurrentItem(itemIndex, 10);
                    }
                }
            });
            // When an upload is required and none exists yet, both the answer box and the OK
            // button stay hidden. After a successful upload, subActivityResult shows them again.
            if (isMustUploadSolution(questionSingleView.getQuestion())) {
                if (isUploadSolution) {
                    linearCompletion.setVisibility(View.VISIBLE);
                    btnOk.setVisibility(View.VISIBLE);
                } else {
                    linearCompletion.setVisibility(View.GONE);
                    btnOk.setVisibility(View.GONE);
                }
            } else {
                linearCompletion.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.VISIBLE);
            }
        } else if (questionSingleView.getQuestion().questionTypeId.equals("16")) {
            if (isMustUploadSolution(questionSingleView.getQuestion())) {
                if (isUploadSolution) {
                    btnOk.setVisibility(View.VISIBLE);
                } else {
                    btnOk.setVisibility(View.GONE);
                }
            } else {
                btnOk.setVisibility(View.VISIBLE);
            }
            final UpAchievementWebView finalTempUpAchievementWebView = tempUpAchievementWebView;
            btnOk.setOnClickListener(new OnSingleClickListener(500) {
                @Override
                public void onSingleClick(View v) {
                    if (finalTempUpAchievementWebView != null && tempWebView != null) {
                        finalTempUpAchievementWebView.callJsMethod(tempWebView.getWebView(), "answerClick();");
                    }
                }
            });
        } else if (questionSingleView.getQuestion().questionTypeId.equals("2")) {
            if (isMustUploadSolution(questionSingleView.getQuestion())) {
                if (isUploadSolution) {
                    btnOk.setVisibility(View.VISIBLE);
                } else {
                    btnOk.setVisibility(View.GONE);
                }
            } else {
                btnOk.setVisibility(View.VISIBLE);
            }
            btnOk.setOnClickListener(new OnSingleClickListener(500) {
                @Override
                public void onSingleClick(View v) {
                    if (!questionSingleView.getQuestion().extIsAnswered) {
                        toastMakeText("请选择答案");
                    } else {
                        int itemIndex = questionSingleView.getIndex() + 1;
                        postDelayedViewPagerCurrentItem(itemIndex, 10);
                    }
                }
            });
        }

        // The upload section appears only when isMustUploadSolution holds, and the source picker
        // is wired only when no image exists yet. Every option first records the question's id and
        // qpvSeedId so that the upload result can be matched back to this page.
        if (isMustUploadSolution(questionSingleView.getQuestion())) {
            linearUploadSolution.setVisibility(View.VISIBLE);

            if (!isUploadSolution) {
                final PcxPhone pcxPhone = new PcxPhone(mActivity, view, 1);
                btnUploadSolution.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        new ActionSheetDialog(mActivity).builder().setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .addSheetItem("从手写板上传", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                currentSolutionQuestionId = questionSingleView.getQuestion().id;
                                                currentSolutionQuestionQpvSeedId = questionSingleView.getQuestion().qpvSeedId;

                                                IntentParams intentParams = new IntentParams();
                                                intentParams.add("intentPutExtraNameHandWritingBoardIsUploadSolutionQuestion", true);
                                                // The hand-writing board returns its image path by
                                                // broadcast rather than as an activity result.
                                                // broadcastReceiverHandWritingBoardSave turns that
                                                // broadcast into a subActivityResult call with code
                                                // 10011.
                                                goHandWritingBoard(intentParams, false);
                                            }
                                        })
                                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                if (pcxPhone != null) {
                                                    currentSolutionQuestionId = questionSingleView.getQuestion().id;
                                                    currentSolutionQuestionQpvSeedId = questionSingleView.getQuestion().qpvSeedId;
                                                    pcxPhone.toPaiZhao();
                                                }
                                            }
                                        })
                                .addSheetItem("从手机相册选择",
                                        ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                if (pcxPhone != null) {
                                                    currentSolutionQuestionId = questionSingleView.getQuestion().id;
                                                    currentSolutionQuestionQpvSeedId = questionSingleView.getQuestion().qpvSeedId;
                                                    pcxPhone.toTuPian();
                                                }
                                            }
                                        }).show();
                    }
                });
            }
        } else {
            linearUploadSolution.setVisibility(View.GONE);
            btnUploadSolution.setVisibility(View.GONE);
        }

        // The header shows the page index beside totalCount, plus the question's type title and
        // the full score taken from totalScore.
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
        tvTotalCount.setText(NumberUtil.intToString(totalCount));
        tvTotalProgress.setText(NumberUtil.intToString(questionSingleView.getIndex()));
        StringUtil.displayHtml(tvTotalScore,
                StringUtil.span26a59a(questionSingleView.getQuestion().extTypeTitle) + "  "
                        + "满分:" + StringUtil.span26a59a(NumberUtil.doubleToString(totalScore, "0")) + "分");

        // The bridge must be attached before the template is loaded.
        tempWebView.addJavascriptInterface(tempUpAchievementWebView);

        // The template is chosen from the name returned by typeOfHtmlModelName and the question
        // itself, so subclasses can switch template sets by overriding that method.
        tempWebView.loadFile(questionWrapperBll.typeOfHtmlTemplate(typeOfHtmlModelName(), questionSingleView.getQuestion()));

        questionSingleView.setPcxWebView(tempWebView);
        questionSingleView.setBaseWebViewJs(tempUpAchievementWebView);
    }

    /**
     * An upload can be required only when usePlace() is 3 and the screen is neither a report nor
     * in marking; the bll then decides for the specific assignment and question.
     */
    private boolean isMustUploadSolution(QuestionWrapper tempQuestionWrapper) {
        return usePlace() == 3
                && !isReport()
                && !isMarking()
                && questionWrapperBll.isMustUploadSolution(
                assignment,
                tempQuestionWrapper);
    }

    /**
     * Without the knowledge hook the page is built at once. With it, the page is built after the
     * grades request finishes. An error response or a failed request passes null grades, so the
     * page is still built either way.
     */
    private void initQuestion(final QuestionSingleView questionSingleView) {
        if (isNeedLoadKnowledge()) {
            SendKnowledgeGradesByQuestionId sendKnowledgeGradesByQuestionId = new SendKnowledgeGradesByQuestionId(
                    mValues.userExtend,
                    questionSingleView.getQuestion().id,
                    false);
            sendKnowledgeGradesByQuestionId
                    .send(new ApiReceiveHandler<ReceiveKnowledgeGradesByQuestionId>(
                            mActivity) {
                        @Override
                        public void onSuccess(
                                ReceiveKnowledgeGradesByQuestionId receiveKnowledgeGradesByQuestionId) {
                            ArrayList<KnowledgeGradesWrapper> tempKnowledgeGradesWrappers = null;

                            if (listReceiveNoError(receiveKnowledgeGradesByQuestionId)) {
                                tempKnowledgeGradesWrappers = receiveKnowledgeGradesByQuestionId.result;
                            }

                            initQuestion2(questionSingleView, tempKnowledgeGradesWrappers);
                        }

                        @Override
                        public void onFailure(String s, Throwable throwable) {
                            super.onFailure(s, throwable);

                            initQuestion2(questionSingleView, null);
                        }
                    });
        } else {
            initQuestion2(questionSingleView, null);
        }
    }

    /**
     * Subclasses override this to load a different set of HTML templates.
     */
    protected String typeOfHtmlModelName() {
        return "upachievement";
    }

    /**
     * The delay is measured by a Handler on the calling thread. A short-lived thread then only
     * sends a message, and setItemHandler applies the page change on its own thread. For example,
     * passing 5 and 10 changes to page 5 about 10 ms later and then refreshes the answer card.
     */
    protected void postDelayedViewPagerCurrentItem(final int itemIndex, long delayMillis) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.obj = itemIndex;
                        setItemHandler.sendMessage(msg);
                    }
                }).start();
            }
        }, delayMillis);
    }

    /**
     * Fills the home page with the question count, the full score (recalculated from
     * questionWrappers), the title and the per-type summary built from `list`.
     */
    private void initHome(View view) {
        LinearLayout linearQuestionTypeList = (LinearLayout) view.findViewById(R.id.linearQuestionTypeList);
        PullToRefreshScrollView svTempMain = (PullToRefreshScrollView) view.findViewById(R.id.svMain);

        TextView tvTotalCount = (TextView) view.findViewById(R.id.tvTotalCount);
        TextView tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
        StringUtil.displayHtml(tvTotalCount, "题量:"
                + StringUtil.span26a59a(NumberUtil.intToString(totalCount)) + "题");
        TextView tvTotalProgress = (TextView) view.findViewById(R.id.tvTotalProgress);
        TextView tvAssignmentName = (TextView) view.findViewById(R.id.tvAssignmentName);
        StringUtil.displayHtml(tvTotalScore,
                "满分:" + StringUtil.span26a59a(NumberUtil.doubleToString(
                        questionWrapperBll.calculationTotalScore(questionWrappers), "0")) + "分");

        tvTotalProgress.setVisibility(View.GONE);
        // The assignment title is used when an assignment was loaded. Otherwise importanceFlag
        // chooses between a fixed text and the self-test title resource.
        if (assignment != null) {
            tvAssignmentName.setText(assignment.title);
        } else {
            if (importanceFlag) {
                tvAssignmentName.setText("重难点自测");
            } else {
                tvAssignmentName.setText(this
                        .pcxGetString(R.string.title_activity_self_test));
            }
        }

        questionWrapperBll.bindQuestionTypeAndQuestionAndAnswer(mContext, linearQuestionTypeList, list);

        svTempMain.smoothScrollTo(0, 0);
    }

    public static int getUseTimeNumber() {
        return useTimeNumber;
    }

    public static int getAssignmentRemainTimeNumber() {
        return assignmentRemainTimeNumber;
    }

    /**
     * Closes the screen after stopping the auto-save timer and removing the receivers. The submit
     * handlers call this instead of finish.
     */
    public void superFinish() {
        cancelAutoSaveTimer();
        unregisterAutoSaveReceiver();
        super.finish();
    }

    /**
     * Runs even after superFinish has already unregistered the receivers. Repeated removals are
     * absorbed by the try blocks in unregisterAutoSaveReceiver.
     */
    @Override
    protected void onDestroy() {
        unregisterAutoSaveReceiver();
        super.onDestroy();
    }

    /**
     * Back navigation also stops auto-saving and removes the receivers before the base handling.
     */
    @Override
    public void subBackClick(View view) {
        cancelAutoSaveTimer();
        unregisterAutoSaveReceiver();
        super.subBackClick(view);
    }

    /**
     * When usePlace() is 2 no assignment id is needed, and the result of childrenGetIntentExtra is
     * ignored, so this always returns true. In other places a missing id shows an error, finishes
     * the screen and returns false; otherwise the child's result is returned.
     */
    @Override
    public final boolean getIntentExtra(Intent intent) {
        boolean streamExtra = true;
        if (usePlace() == 2) {
            childrenGetIntentExtra(intent);
        } else {
            assignmentId = intent.getStringExtra("intentPutExtraNameAssignmentId");
            if (Util.stringIsEmpty(assignmentId)) {
                showErrorAndFinish(getString(R.string.error_param));
                return false;
            }
            streamExtra = childrenGetIntentExtra(intent);
        }
        return streamExtra;
    }

    @Override
    protected void addParallels() {
        // 验证和获取考试信息
        addAssignmentByIdForExamParallel();
        // 获取课本题型书签信息
        addGetTestQuestionTypeBookListParallel();
        // 其他异步
        childrenAddParallels();
    }

    /**
     * Queues the assignment request and chains the test-result request to it. That request only
     * starts once the assignment response exists.
     */
    private void addAssignmentByIdForExamParallel() {
        SendAssignmentByIdForExam sendAssignmentByIdForExam = new SendAssignmentByIdForExam(
                mValues.userExtend, assignmentId, mValues.course.id,
                mValues.section.id, mValues.userExtend.userId);
        Parallel<SendAssignmentByIdForExam, ReceiveAssignmentByIdForExam> pAssignmentByIdForExam = new Parallel<SendAssignmentByIdForExam, ReceiveAssignmentByIdForExam>(
                sendAssignmentByIdForExam, ReceiveAssignmentByIdForExam.class, keyAssignmentByIdForExam);
        addTestResultByAssignmentSerial(pAssignmentByIdForExam);
        mParallels.add(pAssignmentByIdForExam);
    }

    /**
     * The book id comes from the current course in mValues; the result is read in postResult under
     * keyGetTestQuestionTypeBookList.
     */
    protected void addGetTestQuestionTypeBookListParallel() {
        SendGetTestQuestionTypeBookList sender = new SendGetTestQuestionTypeBookList(mValues.course.bookId,
                mValues.userExtend);
        Parallel<SendGetTestQuestionTypeBookList, ReceiveGetTestQuestionTypeBookList> parallel = new Parallel<SendGetTestQuestionTypeBookList, ReceiveGetTestQuestionTypeBookList>(
                sender, ReceiveGetTestQuestionTypeBookList.class, keyGetTestQuestionTypeBookList);
        mParallels.add(parallel);
    }

    /**
     * When the assignment response succeeds, its result is stored in `assignment` right away,
     * before postResult runs, and the test-result request is built from its testId and id. The
     * question-list chain and the saved-answers chain are both hung off that request. If the
     * assignment response fails, createParallel returns null and no test-result request is built.
     */
    private void addTestResultByAssignmentSerial(
            Parallel<SendAssignmentByIdForExam, ReceiveAssignmentByIdForExam> pSendAssignmentByIds) {
        pSendAssignmentByIds
                .addSerial(new SerialHandler<SendTestResultByAssignment, ReceiveTestResultByAssignment, ReceiveAssignmentByIdForExam>() {
                    @Override
                    public Parallel createParallel(ReceiveAssignmentByIdForExam receiveAssignmentByIdForExam) {
                        Parallel<SendTestResultByAssignment, ReceiveTestResultByAssignment> pTestResultByAssignment = null;
                        if (receiveNoError(receiveAssignmentByIdForExam) && receiveAssignmentByIdForExam.result != null) {
                            assignment = receiveAssignmentByIdForExam.result;
                            if (assignment != null) {
                                SendTestResultByAssignment sendTestResultByAssignment = new SendTestResultByAssignment(
                                        assignment.testId, assignment.id, "1",
                                        mValues.userExtend);
                                pTestResultByAssignment = new Parallel<SendTestResultByAssignment, ReceiveTestResultByAssignment>(
                                        sendTestResultByAssignment, ReceiveTestResultByAssignment.class,
                                        keyTestResultByAssignment);
                                addQuestionErrorDrillForTestResultIdSerial(pTestResultByAssignment, assignment);

                                andGetTestResultQuestionListSerial(pTestResultByAssignment, assignment);
                            }
                        }
                        return pTestResultByAssignment;
                    }
                });
    }

    /**
     * Empty hook, called with the loaded test result while the question request is being built, so
     * subclasses can attach more serial requests to the test-result Parallel.
     */
    protected void addTestResultByAssignmentSerialAfter(
            Parallel pTestResultByAssignment,
            TestResultWrapper tempTestResultWrapper,
            Assignment tempAssignment) {
    }

    /**
     * Chains the question request to the test-result response and the reference-answers request to
     * the questions. usePlace 1 and usePlace 3 use different send classes but the same receive
     * class and key. For other usePlace values nothing is added here, so the question-list key has
     * no response from this method.
     */
    private void addQuestionErrorDrillForTestResultIdSerial(
            Parallel<SendTestResultByAssignment, ReceiveTestResultByAssignment> pTestResultByAssignment,
            final Assignment tempAssignment) {
        if (usePlace() == 1) {
            pTestResultByAssignment
                    .addSerial(new SerialHandler<SendQuestionErrorDrillForTestResultId, ReceiveQuestionErrorDrillForTestResultId, ReceiveTestResultByAssignment>() {
                        @Override
                        public Parallel createParallel(ReceiveTestResultByAssignment receiveTestResultByAssignment) {
                            Parallel<SendQuestionErrorDrillForTestResultId, ReceiveQuestionErrorDrillForTestResultId> pQuestionErrorDrillForTestResultId = null;
                            if (receiveNoError(receiveTestResultByAssignment)) {
                                String testId = tempAssignment.testId;
                                String testResultId = null;
                                boolean improveReport = false;
                                int improveNum = 0;
                                // In report mode the improve count comes from the intent extra and
                                // falls back to 1 when it is missing or cannot be parsed.
                                if (isReport()) {// 错题报告
                                    improveReport = true;
                                    improveNum = NumberUtil
                                            .stringToInt(
                                                    getIntent().getStringExtra(
                                                            "intentPutExtraNameImproveNum"), 1);
                                }

                                // When there is no test result yet, testResultId stays null and
                                // the question request is still sent with it.
                                if (receiveTestResultByAssignment.result != null) {
                                    testResultId = receiveTestResultByAssignment.result.id;

                                    addTestResultByAssignmentSerialAfter(
                                            pTestResultByAssignment,
                                            receiveTestResultByAssignment.result,
                                            assignment);
                                }
                                SendQuestionErrorDrillForTestResultId sendQuestionErrorDrillForTestResultId = new SendQuestionErrorDrillForTestResultId(
                                        testResultId, testId, improveReport, improveNum, mValues.userExtend);
                                pQuestionErrorDrillForTestResultId = new Parallel<SendQuestionErrorDrillForTestResultId, ReceiveQuestionErrorDrillForTestResultId>(
                                        sendQuestionErrorDrillForTestResultId,
                                        ReceiveQuestionErrorDrillForTestResultId.class,
                                        keyQuestionErrorDrillForTestResultId);
                                // The reference answers are requested for exactly the questions
                                // this response returned; an error response leaves that request
                                // out.
                                pQuestionErrorDrillForTestResultId
                                        .addSerial(new SerialHandler<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds, ReceiveQuestionErrorDrillForTestResultId>() {
                                            @Override
                                            public Parallel createParallel(ReceiveQuestionErrorDrillForTestResultId receiveQuestionErrorDrillForTestResultId) {
                                                Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds> pGetReferenceAnswersListByQidQsIds = null;
                                                if (listReceiveNoError(receiveQuestionErrorDrillForTestResultId)) {
                                                    pGetReferenceAnswersListByQidQsIds = addGetReferenceAnswersListByQidQsIdsSerial(
                                                            receiveQuestionErrorDrillForTestResultId.result);
                                                }
                                                return pGetReferenceAnswersListByQidQsIds;
                                            }
                                        });
                            }
                            return pQuestionErrorDrillForTestResultId;
                        }
                    });
        } else if (usePlace() == 3) {
            // Same chain as above, but the questions are fetched by test id, test result id and
            // user id. No report or improve parameters are sent.
            pTestResultByAssignment
                    .addSerial(new SerialHandler<SendGetQuestionForTestId, ReceiveQuestionErrorDrillForTestResultId, ReceiveTestResultByAssignment>() {
                        @Override
                        public Parallel createParallel(ReceiveTestResultByAssignment receiveTestResultByAssignment) {
                            Parallel<SendGetQuestionForTestId, ReceiveQuestionErrorDrillForTestResultId> pGetQuestionForTestId = null;
                            if (receiveNoError(receiveTestResultByAssignment)) {
                                String testId = tempAssignment.testId;
                                String testResultId = null;
                                if (receiveTestResultByAssignment.result != null) {
                                    testResultId = receiveTestResultByAssignment.result.id;

                                    NumberUtil.stringToInt(receiveTestResultByAssignment.result.improveNum, 0);

                                    addTestResultByAssignmentSerialAfter(
                                            pTestResultByAssignment,
                                            receiveTestResultByAssignment.result,
                                            assignment);
                                }
                                SendGetQuestionForTestId sendGetQuestionForTestId = new SendGetQuestionForTestId(
                                        mValues.userExtend, testId, testResultId, mValues.userExtend.userId);
                                pGetQuestionForTestId = new Parallel<SendGetQuestionForTestId, ReceiveQuestionErrorDrillForTestResultId>(
                                        sendGetQuestionForTestId,
                                        ReceiveQuestionErrorDrillForTestResultId.class,
                                        keyQuestionErrorDrillForTestResultId);
                                pGetQuestionForTestId
                                        .addSerial(new SerialHandler<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds, ReceiveQuestionErrorDrillForTestResultId>() {
                                            @Override
                                            public Parallel createParallel(ReceiveQuestionErrorDrillForTestResultId receiveGetQuestionForTestId) {
                                                Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds> pGetReferenceAnswersListByQidQsIds = null;
                                                if (listReceiveNoError(receiveGetQuestionForTestId)) {
                                                    pGetReferenceAnswersListByQidQsIds = addGetReferenceAnswersListByQidQsIdsSerial(
                                                            receiveGetQuestionForTestId.result);
                                                }
                                                return pGetReferenceAnswersListByQidQsIds;
                                            }
                                        });

                            }
                            return pGetQuestionForTestId;
                        }
                    });
        }
    }

    /**
     * Not used when usePlace() is 2. The saved-answers request needs a test result with an id, so
     * a first attempt with no result adds no request. For usePlace 1 the improve count is taken
     * from the intent in report mode and otherwise from the result, defaulting to 1 in both cases.
     * For usePlace 3 the request is sent with false, false and 0.
     */
    protected void andGetTestResultQuestionListSerial(
            Parallel<SendTestResultByAssignment, ReceiveTestResultByAssignment> pTestResultByAssignment,
            final Assignment tempAssignment) {
        if (assignment != null && pTestResultByAssignment != null && usePlace() != 2) {
            // 获取已保存答案列表
            pTestResultByAssignment
                    .addSerial(new SerialHandler<SendGetTestResultQuestionList, ReceiveGetTestResultQuestionList, ReceiveTestResultByAssignment>() {
                        @Override
                        public Parallel createParallel(ReceiveTestResultByAssignment receive) {
                            Parallel<SendGetTestResultQuestionList, ReceiveGetTestResultQuestionList> pGetTestResultQuestionList = null;
                            if (receiveNoError(receive) && receive.result != null && receive.result.id != null) {
                                SendGetTestResultQuestionList sendGetTestResultQuestionList = null;
                                if (usePlace() == 1) {
                                    int improveNum = 0;
                                    if (isReport()) {
                                        improveNum = NumberUtil.stringToInt(getIntent().getStringExtra("intentPutExtraNameImproveNum"), 1);
                                    } else {
                                        improveNum = NumberUtil.stringToInt(receive.result.improveNum, 1);
                                    }
                                    sendGetTestResultQuestionList = new SendGetTestResultQuestionList(mValues.userExtend,
                                            receive.result.id, true, false, improveNum);
                                } else if (usePlace() == 3){
                                    sendGetTestResultQuestionList = new SendGetTestResultQuestionList(mValues.userExtend,
                                            receive.result.id, false, false, 0);
                                }
                                pGetTestResultQuestionList = new Parallel<SendGetTestResultQuestionList, ReceiveGetTestResultQuestionList>(
                                        sendGetTestResultQuestionList,
                                        ReceiveGetTestResultQuestionList.class,
                                        keyGetTestResultQuestionList);
                            }
                            return pGetTestResultQuestionList;
                        }
                    });
        }
    }

    /**
     * Maps each question id to its qpvSeedId; a repeated id keeps the last seed. Hashtable rejects
     * null keys and values, so every question needs both. An empty or null list still produces a
     * request, with an empty table.
     */
    protected Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds> addGetReferenceAnswersListByQidQsIdsSerial(ArrayList<QuestionWrapper> tempQuestionWrappers) {
        Hashtable<String, String> ht = new Hashtable<String, String>();
        if (Util.listNoEmpty(tempQuestionWrappers)) {
            for (QuestionWrapper tempQuestionWrapper : tempQuestionWrappers) {
                ht.put(tempQuestionWrapper.id, tempQuestionWrapper.qpvSeedId);
            }
        }
        SendGetReferenceAnswersListByQidQsIds sendGetReferenceAnswersListByQidQsIds = new SendGetReferenceAnswersListByQidQsIds(
                ht, mValues.userExtend);
        Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds> pGetReferenceAnswersListByQidQsIds = new Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds>(
                sendGetReferenceAnswersListByQidQsIds,
                ReceiveGetReferenceAnswersListByQidQsIds.class,
                keyGetReferenceAnswersListByQidQsIds);
        return pGetReferenceAnswersListByQidQsIds;
    }

    /**
     * Runs once all queued requests have finished. The assignment must be present, the time must
     * not have run out and the test must not be already submitted. The book list, questions and
     * reference answers must all succeed and childrenPostResult must agree before isLoadedData
     * becomes true. Only then are `list` and the totals built and downloadOk called; otherwise a
     * read-failure error closes the screen.
     */
    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        ReceiveAssignmentByIdForExam receiveAssignmentByIdForExam = (ReceiveAssignmentByIdForExam) handler.getReceive(pResults,
                keyAssignmentByIdForExam);
        if (receiveNoError(receiveAssignmentByIdForExam) && receiveAssignmentByIdForExam.result != null) {
            assignment = receiveAssignmentByIdForExam.result;

            boolean remainTimeIsZero = false;
            // The time check applies only when usePlace() is 3, an assignment exists and this is
            // not a report. Running out also requires the screen not to be in marking, and it
            // broadcasts, shows an error and finishes on OK instead of loading.
            if (isDoRemainTime()) {
                calculationRemainTimeNumber();

                if (usePlace() == 3
                        && !isReport()
                        && !isMarking() && assignmentRemainTimeNumber <= 0) {
                    remainTimeIsZero = true;

                    Util.sendBroadcast(mActivity, "broadcastReceiverAssigmentRemainTimeIsZeroAction");
                    showError("考试时间已结束", new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            finish();
                        }
                    });
                }
            }

            if (!remainTimeIsZero) {
                ReceiveGetTestQuestionTypeBookList receiveGetTestQuestionTypeBookList = (ReceiveGetTestQuestionTypeBookList) handler.getReceive(
                        pResults, keyGetTestQuestionTypeBookList);
                // If the book list fails, the question data is skipped; isLoadedData then stays
                // false, although the saved answers below are still read.
                if (listReceiveNoError(receiveGetTestQuestionTypeBookList)) {
                    testQuestionTypeWrappers = receiveGetTestQuestionTypeBookList.result;

                    ReceiveTestResultByAssignment receiveTestResultByAssignment = (ReceiveTestResultByAssignment) handler.getReceive(
                            pResults,
                            keyTestResultByAssignment);
                    if (receiveNoError(receiveTestResultByAssignment)
                            && receiveTestResultByAssignment.result != null) {
                        testResultWrapper = receiveTestResultByAssignment.result;
                    }

                    // 考试结束后进入考试页面还是返回
                    if ((usePlace() == 3
                            || usePlace() == 1)
                            && testResultWrapper != null
                            && !isReport()
                            && !isMarking() && ((testResultWrapper.improveType != null && testResultWrapper.improveType.equals("1")) || (testResultWrapper.type != null && testResultWrapper.type.equals("1")))) {
                        Util.sendBroadcast(mActivity, "broadcastReceiverAssigmentRemainTimeIsZeroAction");
                        showError("该" + questionWrapperBll.tipTestName(usePlace()) + "已被提交，你不能再进行考试", new OpAfterHandler() {
                            @Override
                            public void onOk(DialogInterface dialog) {
                                super.onOk(dialog);
                                finish();
                            }
                        });
                        return;
                    }

                    ReceiveQuestionErrorDrillForTestResultId receiveQuestionErrorDrillForTestResultId = (ReceiveQuestionErrorDrillForTestResultId) handler.getReceive(
                            pResults, keyQuestionErrorDrillForTestResultId);
                    if (listReceiveNoError(receiveQuestionErrorDrillForTestResultId)) {
                        // The second argument is true outside report mode; both the questions and
                        // the reference answers must succeed before the child hook is asked.
                        questionWrappers = questionWrapperBll.initQuestions(receiveQuestionErrorDrillForTestResultId.result, !isReport());
                        ReceiveGetReferenceAnswersListByQidQsIds receiveGetReferenceAnswersListByQidQsIds = (ReceiveGetReferenceAnswersListByQidQsIds) handler.getReceive(
                                pResults,
                                keyGetReferenceAnswersListByQidQsIds);
                        if (listReceiveNoError(receiveGetReferenceAnswersListByQidQsIds)) {
                            // 答案选项乱序
                            referenceAnswersWrappers = receiveGetReferenceAnswersListByQidQsIds.result;
                            // In report mode the options keep their server order; otherwise they
                            // are shuffled.
                            if (!isReport()) {
                                QuestionWrapperBll.shuffleAnswers(referenceAnswersWrappers);
                            }

                            // A subclass can return false here to stop the screen from loading
                            // even when every request succeeded.
                            if (childrenPostResult(handler, pResults)) {
                                isLoadedData = true;
                            }
                        }
                    }
                }
                // The saved answers are read whatever happened above. A failed or absent response
                // keeps the previous savedQuestions list.
                ReceiveGetTestResultQuestionList receiveGetTestResultQuestionList = (ReceiveGetTestResultQuestionList) handler.getReceive(
                        pResults,
                        keyGetTestResultQuestionList);
                if (listReceiveNoError(receiveGetTestResultQuestionList)) {
                    savedQuestions = receiveGetTestResultQuestionList.result;
                }

                // For example, with 12 questions in report mode and a test result totalScore of
                // "87.5", totalCount becomes 12 and totalScore 87.5; a score that cannot be parsed
                // gives 0. Saved answers are applied to questionWrappers after `list` is built
                // from them.
                if (isLoadedData) {
                    list = questionWrapperBll.initQuestionTypeAndQuestionAndAnswer(
                            testQuestionTypeWrappers,
                            questionWrappers,
                            referenceAnswersWrappers);
                    questionWrapperBll.setQuestionUserSaveAnswer(assignment, questionWrappers, savedQuestions);
                    totalCount = questionWrappers.size();
                    if (testResultWrapper != null && isReport()) {
                        totalScore = NumberUtil
                                .stringToDouble(testResultWrapper.totalScore, 0D);
                    } else {
                        totalScore = questionWrapperBll.calculationTotalScore(questionWrappers);
                    }
                    downloadOk();
                } else {
                    showErrorAndFinish(pcxGetString(R.string.api_read_fail));
                }
            }
        } else {
            showErrorAndFinish(pcxGetString(R.string.api_read_fail));
        }
    }

    /**
     * Resets the remaining time to 0 first, so a missing assignment reads as no time left.
     */
    protected void calculationRemainTimeNumber() {
        assignmentRemainTimeNumber = 0;
        if (assignment != null) {
            assignmentRemainTimeNumber = assignment.testTime * 60 - assignment.usedTime;
        }
    }

    /**
     * Only usePlace 3 screens with a loaded assignment, outside report mode, track remaining time.
     */
    protected boolean isDoRemainTime() {
        return usePlace() == 3
                && assignment != null
                && !isReport();
    }

    /**
     * Called once postResult has built `list` and the totals; nothing in this class builds the
     * pages before then.
     */
    protected abstract void downloadOk();

    /**
     * The hooks below are empty defaults: child intent parsing accepts, child requests add
     * nothing, child result checks pass, and auto-save and timer cancelling do nothing.
     */
    protected boolean childrenGetIntentExtra(Intent intent) {
        return true;
    }

    protected void childrenAddParallels() {
    }

    protected boolean childrenPostResult(ParallelAllFinishHandler handler,
                                         List<Parallel> pResults) {
        return true;
    }

    protected void autoSave() {
    }

    protected void cancelAutoSaveTimer() {
    }

    /**
     * Only usePlace 3 screens report real progress; every other place always reports complete. The
     * flag starts false, so a usePlace 3 screen reports incomplete until the first finish
     * broadcast arrives.
     */
    @Override
    public boolean isAutoSaveComplete() {
        return usePlace() == 3 ?
                isAutoSaveComplete : true;
    }

    private boolean isAutoSaveComplete = false;

    /**
     * Each receiver is removed in its own try block, so a failure on one, such as one already
     * removed, still lets the others be removed.
     */
    private void unregisterAutoSaveReceiver() {
        try {
            Util.unregisterReceiver(mActivity,
                    broadcastReceiverAssignmentAutoSaveStart);
        } catch (Exception ex) {
            Util.doException(ex);
        }

        try {
            Util.unregisterReceiver(mActivity,
                    broadcastReceiverAssignmentAutoSaveFinish);
        } catch (Exception ex) {
            Util.doException(ex);
        }

        try {
            Util.unregisterReceiver(mActivity,
                    broadcastReceiverHandWritingBoardSave);
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    /**
     * Marks an auto-save as running; the finish receiver below marks it complete again.
     */
    private BroadcastReceiver broadcastReceiverAssignmentAutoSaveStart = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            isAutoSaveComplete = false;
        }
    };

    private BroadcastReceiver broadcastReceiverAssignmentAutoSaveFinish = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isAutoSaveComplete = true;
        }
    };

    // 处理手写板信息
    private BroadcastReceiver broadcastReceiverHandWritingBoardSave = new BroadcastReceiver() {

        // Replays the broadcast as request and result code 10011, so subActivityResult reads the
        // image path from this intent's extras.
        @Override
        public void onReceive(Context context, Intent intent) {
            subActivityResult(
                    10011,
                    10011, intent);
        }
    };

    /**
     * Resolves a local image path from the camera (request 10002 with RESULT_OK), the gallery
     * (result 10003) or the hand-writing board (result 10011). It then makes a resized copy,
     * uploads it and attaches the returned URL to the question recorded before the picker opened.
     * The camera case is chosen by request code and the other two by result code only.
     */
    @Override
    protected void subActivityResult(final int requestCode, final int resultCode, Intent data) {
        String lastName = "";
        // The camera writes to a fixed file, which is re-saved through saveImg and then deleted,
        // so lastName points to the re-saved copy.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            // 拍照
            String path = Util.appSaveMediaDirectoryDcimRoot()
                    + "PcxStudentCamera.jpg";
            Bitmap bitmap = Util.localImgToBitmap(path);
            lastName = Util.saveImg(mContext, bitmap, "");
            Util.deleteFile(mContext, new File(path));
        } else {
            switch (resultCode) {
                case 10003:
                    // 图片
                    try {
                        // Only the first selected image is used. Any exception, such as a missing
                        // or wrongly typed extra, leaves lastName empty, which leads to the
                        // failure path below.
                        ArrayList<SelectImageItem> al = (ArrayList<SelectImageItem>) data
                                .getSerializableExtra("keySelectedImageDatalist");
                        if (Util.listNoEmpty(al)) {
                            lastName = al.get(0).Path;
                        }
                    } catch (Exception ex) {
                        Util.doException(ex);
                    }
                    break;
                case 10011:
                    // 手写板
                    lastName = data
                            .getStringExtra("intentPutExtraNameHandWritingBoardImgSavePath");
                    break;
            }
        }

        // An empty path means nothing usable came back, so the upload is reported as failed
        // without any request being sent.
        if (Util.stringIsEmpty(lastName)) {
            toastMakeTextUploadSolution(10011);
        } else {
            final File file = new File(lastName);
            if (file.exists()) {
                // The upload always sends a resized copy; the copy is deleted when the request
                // finishes.
                String copyLastName = Util.copyImage(
                        mContext,
                        lastName,
                        1280,
                        "uploadSolution");
                if (Util.stringIsEmpty(copyLastName)) {
                    toastMakeTextUploadSolution(10011);
                } else {
                    final File copyFile = new File(copyLastName);
                    if (copyFile.exists()) {
                        String urlString = Config.uploadImageUrl;
                        RequestParams params = new RequestParams();
                        // Putting a File can throw FileNotFoundException; in that case no request
                        // is sent and the failure is reported for the original result code.
                        try {
                            params.put("FileData", copyFile);
                            params.put("folder",
                                    "sampleapp/upload/" + mValues.userExtend.bookId + "/"
                                            + mValues.userExtend.userId + "/test/solution/");
                            params.put("isfullpath", "1");
                        } catch (FileNotFoundException e) {
                            Util.doException(e);
                            toastMakeTextUploadSolution(
                                    resultCode);
                            return;
                        }
                        // loopj calls onStart before the request and onFinish after either success
                        // or failure, so the progress bar shown here is always dismissed and the
                        // copy is always deleted.
                        TextHttpResponseHandler res = new TextHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                createFixedProgressBar();
                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {

                                // An empty URL parsed from the server text counts as a failure.
                                String faceImgUrl = new SubmitErrorReportBll()
                                        .analysisUploadAfterImageUrl(s);
                                if (!Util.stringIsEmpty(faceImgUrl)) {
                                    IntentParams intentParams = new IntentParams();
                                    intentParams.add("intentPutExtraNameHandWritingBoardUploadSolutionState", true);

                                    // Scans every page for the question matching both recorded ids
                                    // and updates only the first match. If no page matches, the
                                    // failure message is shown.
                                    ArrayList<QuestionSingleView> tempViews = questionViewPager.getViewList();
                                    if (Util.listNoEmpty(tempViews)) {
                                        QuestionSingleView view;
                                        QuestionWrapper item;
                                        int count = tempViews.size();

                                        boolean isFindCurrentQuestion = false;
                                        for (int j = 0; j < count; j++) {
                                            view = tempViews.get(j);
                                            item = view.getQuestion();

                                            if (!questionWrapperBll.compare(item, currentSolutionQuestionId, currentSolutionQuestionQpvSeedId)) {
                                                continue;
                                            } else {
                                                isFindCurrentQuestion = true;

                                                // Only a hand-writing-board upload sends this
                                                // success broadcast back.
                                                if (resultCode == 10011) {
                                                    // 来自于手写板
                                                    Util.sendBroadcast(mActivity, "broadcastUploadSolutionFromHandWritingBoardAfterAction", intentParams);
                                                }

                                                // The URL is stored on the question before the page
                                                // is updated and auto-saved, so the save and the
                                                // script call below both see it.
                                                item.extSolutionUrl = faceImgUrl;

                                                CircleImageView ivUploadSolution = (CircleImageView) view
                                                        .getView().findViewById(R.id.ivUploadSolution);
                                                if (ivUploadSolution != null) {
                                                    Util.netImageLoaderHeadPic(mContext,
                                                            faceImgUrl, ivUploadSolution);
                                                }

                                                Button btnOk = (Button) view.getView().findViewById(R.id.btnOk);
                                                // With the image now present, the answer controls
                                                // are shown when an upload is required and hidden
                                                // otherwise. This uses the same type split as
                                                // initQuestion2: the box and OK for "4" and "8",
                                                // only OK for "16" and "2".
                                                if (view.getQuestion().questionTypeId.equals("4") ||
                                                        view.getQuestion().questionTypeId.equals("8")
                                                        ) {
                                                    View linearCompletion = view.getView().findViewById(R.id.linearCompletion);
                                                    if (!isMustUploadSolution(view.getQuestion())) {
                                                        linearCompletion.setVisibility(View.GONE);
                                                        btnOk.setVisibility(View.GONE);
                                                    } else {
                                                        linearCompletion.setVisibility(View.VISIBLE);
                                                        btnOk.setVisibility(View.VISIBLE);
                                                    }
                                                } else if (view.getQuestion().questionTypeId.equals("16")) {
                                                    if (!isMustUploadSolution(view.getQuestion())) {
                                                        btnOk.setVisibility(View.GONE);
                                                    } else {
                                                        btnOk.setVisibility(View.VISIBLE);
                                                    }
                                                } else if (view.getQuestion().questionTypeId.equals("2")) {
                                                    if (!isMustUploadSolution(view.getQuestion())) {
                                                        btnOk.setVisibility(View.GONE);
                                                    } else {
                                                        btnOk.setVisibility(View.VISIBLE);
                                                    }
                                                }

                                                // Runs after extSolutionUrl is set so the saved
                                                // state includes the new image.
                                                autoSave();// 保存解题图片地址
                                                Button btnUploadSolution = (Button) view.getView().findViewById(R.id.btnUploadSolution);
                                                if (btnUploadSolution != null) {
                                                    btnUploadSolution.setVisibility(View.GONE);
                                                }

                                                // Tells the page script about the upload. For
                                                // example, a required upload with URL U produces the
                                                // call doMustUploadSolution(true,'U');. Script
                                                // errors are caught so they cannot stop the rest of
                                                // the update.
                                                if (usePlace() == 3
                                                        && !isReport()
                                                        && !isMarking()) {
                                                    PcxWebView pcxWebView = view.getPcxWebView();
                                                    BaseWebViewJs baseWebViewJs = view.getBaseWebViewJs();
                                                    if (pcxWebView != null && baseWebViewJs != null) {
                                                        try {
                                                            baseWebViewJs.callJsMethod(pcxWebView.getWebView(),
                                                                    "doMustUploadSolution(" + item.extIsMustUploadSolution + ",'" + item.extSolutionUrl + "');");
                                                        } catch (Exception ex) {
                                                            Util.doException(ex);
                                                        }
                                                    }
                                                }

                                                break;
                                            }
                                        }
                                        if (!isFindCurrentQuestion) {
                                            toastMakeTextUploadSolution(
                                                    resultCode);
                                        }
                                    }
                                } else {
                                    toastMakeTextUploadSolution(
                                            resultCode);
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                toastMakeTextUploadSolution(resultCode);
                            }

                            @Override
                            public void onFinish() {
                                cancelProgress();
                                cancelFixedProgress();

                                Util.deleteFile(mContext, copyFile);
                                // The resized copy is always deleted; the source image is deleted
                                // only for hand-writing-board uploads, while camera and gallery
                                // originals are kept.
                                if (resultCode == 10011) {
                                    Util.deleteFile(mContext, file);
                                }
                                super.onFinish();
                            }
                        };
                        // Posts the multipart form with the file, a folder path built from the
                        // user's book id and user id, and isfullpath set to "1".
                        HttpUtil.post(urlString, params, res);
                    } else {
                        toastMakeTextUploadSolution(resultCode);
                    }
                }
            } else {
                toastMakeTextUploadSolution(resultCode);
            }
        }
    }

    /**
     * Other sources get a retry toast, while result 10011 sends a failed-state broadcast to the
     * hand-writing board instead. Both close the progress indicators, so calling this before the
     * request starts still leaves no spinner showing.
     */
    private void toastMakeTextUploadSolution(int resultCode) {
        if (resultCode != 10011) {
            toastMakeText("上传解题过程失败，请重新上传");
        } else {
            try {
                IntentParams intentParams = new IntentParams();
                intentParams.add("intentPutExtraNameHandWritingBoardUploadSolutionState", false);
                Util.sendBroadcast(mActivity, "broadcastUploadSolutionFromHandWritingBoardAfterAction", intentParams);
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
        cancelProgress();
        cancelFixedProgress();
    }
}
