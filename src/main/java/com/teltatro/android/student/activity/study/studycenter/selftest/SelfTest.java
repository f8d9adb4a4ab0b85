/*
 * Loads a self-test quiz on top of UpAchievement. It reads the test scope from the intent: a
 * knowledge point, a chapter structure or the whole book by the user's isbn. It then queues two
 * requests, one for the question-type list and one for the question list, and the question list
 * chains a follow-up request for the reference answers of the returned questions. When all
 * requests finish, postResult checks each response in turn, shuffles the answers, merges types,
 * questions and answers into the shared list, sets count and total score and calls downloadOk.
 * childrenGetIntentExtra must run before addParallels, because the chosen request depends on
 * singleChapterType and singleKnowledgeGradesWrapperId.
 */
package com.teltatro.android.student.activity.study.studycenter.selftest;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.upachievement.UpAchievement;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.base.send.BaseSend;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetReferenceAnswersListByQidQsIds;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetTestQuestionTypeBookList;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetQuestions;
import com.teltatro.android.student.model.send.study.assignment.SendGetReferenceAnswersListByQidQsIds;
import com.teltatro.android.student.model.send.study.assignment.SendQuestionSelfTestByIsbn;
import com.teltatro.android.student.model.send.study.assignment.SendQuestionSelfTestByLoId;
import com.teltatro.android.student.model.send.study.assignment.SendQuestionSelfTestByStructureId;

import java.util.List;

/**
 * 自我测试
 *
 */
public class SelfTest extends UpAchievement {

    /**
     * Both requests go into mParallels, and the answer lookup is a serial step of the question
     * request, so it can only start once questions have arrived.
     */
    @Override
    protected void addParallels() {
        addGetTestQuestionTypeBookListParallel();
        addQuestionParallel();
    }

   /**
    * Title-bar save control; initView hides and disables it, so a self-test shows no save action.
    */
   TextView tvTitleRightSave;
   View linearTitleRightSave;

    @Override
    protected void initView() {
        super.initView();
        tvTitleRightSave = (TextView) findViewById(R.id.tvTitleRightSave);
        tvTitleRightSave.setVisibility(View.GONE);
        tvTitleRightSave.setEnabled(false);
        linearTitleRightSave = findViewById(R.id.linearTitleRightSave);
        linearTitleRightSave.setVisibility(View.GONE);
    }

    /**
     * Tag shared by the Parallel built in addQuestionParallel and the getReceive lookup in
     * postResult, so both places must keep the same value for the question response to be found.
     */
    String keyGetQuestions = "keyGetQuestions";


    /**
     * 单机版里所使用(目录/知识点/知识清单)
     */
    private ChangeChapterType singleChapterType = ChangeChapterType.Book;
    /**
     * Id of the knowledge point or chapter structure from the intent; the Book scope ignores it
     * and sends the user's isbn instead.
     */
    private String singleKnowledgeGradesWrapperId = "";

    @Override
    protected boolean childrenGetIntentExtra(Intent intent) {
        // The flag arrives as a string extra, and the fallback passed to stringToInt is the int
        // form of false, so a missing or unparsable extra leaves importanceFlag false.
        importanceFlag = BaseBll.checkFlagIsTrue(NumberUtil.stringToInt(intent.getStringExtra("intentPutExtraNameImportanceFlag"), BaseBll.booleanConvertIntCheckFlag(false)));
        // The self-study room's chapter keys when it sent them, else the study center's chapter
        // that startStudySubActivity always sends.
        String chapterKey = intent.hasExtra("intentPutExtraSelfStudyRoomChapterTypeValue") ? "intentPutExtraSelfStudyRoomChapter" : "intentPutExtraChangeChapter";
        // A missing or non-numeric type extra becomes -1; when valueOf yields null for the value,
        // the check below falls back to the Book scope.
        int tempChangeChapterType = NumberUtil.stringToInt(intent.getStringExtra(chapterKey + "TypeValue"), -1);
        singleChapterType = ChangeChapterType.valueOf(tempChangeChapterType);
        if (singleChapterType == null) {
            singleChapterType = ChangeChapterType.Book;
        }
        // May be null when the extra is absent; only the KnowledgePoint and Chapter requests read
        // it.
        singleKnowledgeGradesWrapperId = intent.getStringExtra(chapterKey + "StructureId");
        return true;
    }

    /**
     * Picks the request for the scope: KnowledgePoint by lo id; Chapter by structure id plus
     * importanceFlag; Book by the user's isbn plus importanceFlag.
     */
    private void addQuestionParallel() {
        BaseSend send = null;
        switch (singleChapterType) {
            case KnowledgePoint:
                send = new SendQuestionSelfTestByLoId(mValues.userExtend, singleKnowledgeGradesWrapperId, mValues.userExtend.userId);
                break;
            case Chapter:
                send = new SendQuestionSelfTestByStructureId(mValues.userExtend, singleKnowledgeGradesWrapperId, mValues.userExtend.userId, importanceFlag);
                break;
            case Book:
                send = new SendQuestionSelfTestByIsbn(mValues.userExtend, mValues.userExtend.isbn, mValues.userExtend.userId, importanceFlag);
                break;
        }
        //10、 获取题目列表
        Parallel<BaseSend, ReceiveGetQuestions> pGetQuestions = new Parallel<>(send, ReceiveGetQuestions.class, keyGetQuestions);
        //11、 获取题目的所有作答答案列表
        pGetQuestions.addSerial(new SerialHandler<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds, ReceiveGetQuestions>() {
            @Override
            public Parallel createParallel(ReceiveGetQuestions receiveGetQuestions) {
                Parallel<SendGetReferenceAnswersListByQidQsIds, ReceiveGetReferenceAnswersListByQidQsIds> pGetReferenceAnswersListByQidQsIds = null;
                // When the question list comes back with an error, the step returns null, so no
                // answer request is made.
                if (listReceiveNoError(receiveGetQuestions)) {
                    pGetReferenceAnswersListByQidQsIds = addGetReferenceAnswersListByQidQsIdsSerial(receiveGetQuestions.result);
                }
                return pGetReferenceAnswersListByQidQsIds;
            }
        });
        //添加
        mParallels.add(pGetQuestions);
    }


    /**
     * Responses are checked in dependency order (types, then questions, then answers), and
     * isLoadedData is only set here when all three are error-free and childrenPostResult returns
     * true. An erroring question list ends the screen with its own message and returns at once.
     */
    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        ReceiveGetTestQuestionTypeBookList receiveGetTestQuestionTypeBookList = (ReceiveGetTestQuestionTypeBookList) handler.getReceive(pResults, "keyGetTestQuestionTypeBookList");
        if (listReceiveNoError(receiveGetTestQuestionTypeBookList)) {
            testQuestionTypeWrappers = receiveGetTestQuestionTypeBookList.result;
            //10、 获取题目列表
            ReceiveGetQuestions receiveGetQuestions = (ReceiveGetQuestions) handler.getReceive(pResults, keyGetQuestions);
            if (listReceiveNoError(receiveGetQuestions)) {
                questionWrappers = questionWrapperBll.initQuestions(receiveGetQuestions.result, true);
                //11、 获取题目的所有作答答案列表
                ReceiveGetReferenceAnswersListByQidQsIds receiveGetReferenceAnswersListByQidQsIds = (ReceiveGetReferenceAnswersListByQidQsIds) handler.getReceive(pResults, "keyGetReferenceAnswersListByQidQsIds");
                if (listReceiveNoError(receiveGetReferenceAnswersListByQidQsIds)) {
                    referenceAnswersWrappers = receiveGetReferenceAnswersListByQidQsIds.result;
                    // Shuffled before merging, so the answers end up in the built list in a
                    // different order from the one the server sent.
                    QuestionWrapperBll.shuffleAnswers(referenceAnswersWrappers);//打乱
                    if (childrenPostResult(handler, pResults)) {
                        isLoadedData = true;
                    }
                }
            } else {
                showErrorAndFinish("没有可以练习的题目");
                return;
            }
        }
        if (isLoadedData) {
            //初始化填充到类template里的list
            list = questionWrapperBll.initQuestionTypeAndQuestionAndAnswer(testQuestionTypeWrappers, questionWrappers, referenceAnswersWrappers);
            //初始化数据
            totalCount = questionWrappers.size();
            //计算
            if (testResultWrapper != null && isReport()) {
                // Taken only when isReport() is true, which this class never returns, so here the
                // total comes from calculationTotalScore over questionWrappers.
                totalScore = NumberUtil.stringToDouble(testResultWrapper.totalScore, 0);
            } else {
                totalScore = questionWrapperBll.calculationTotalScore(questionWrappers);
            }
            //显示
            downloadOk();
        } else {
            // Reached when the type list or the answer list had an error, or when
            // childrenPostResult declined, and isLoadedData was not already true.
            showErrorAndFinish(pcxGetString(R.string.api_read_fail));
        }
    }

    @Override
    protected int usePlace() {
        return 2;
    }

    @Override
    protected boolean isReport() {
        return false;
    }

    @Override
    protected boolean isMarking() {
        return super.isMarking();
    }


}
