/*
 * Asks for self-test questions by structure id and user id, plus an importance flag, under
 * "studyGuideWrapper.questionSelfTestByStructureId"; replies come as ReceiveGetQuestions. Its
 * fields and parameter order mirror the ISBN variant, with the ISBN swapped for a structure id.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetQuestions;

public class SendQuestionSelfTestByStructureId extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionSelfTestByStructureId";
    }
    String structureId;
    String userId;
    Boolean importanceFlag;

    public SendQuestionSelfTestByStructureId(UserExtend extend, String structureId, String userId, Boolean importanceFlag) {
        super(extend);
        this.structureId = structureId;
        this.userId = userId;
        this.importanceFlag = importanceFlag;
    }



    @Override
    protected void createContainer() {
        sendData.params.add(structureId);
        sendData.params.add(userId);
        // The flag is passed through addParam rather than sendData.params.add, so it follows that
        // helper's handling instead of a plain append.
        addParam(importanceFlag);
    }

    public void send(ApiReceiveHandler<ReceiveGetQuestions> handler) {
        doApiPost(handler);
    }
}
