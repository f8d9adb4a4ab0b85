/*
 * Requests questions for one lo id and user id through "studyGuideWrapper.questionSelfTestByLoId",
 * and delivers them to a ReceiveGetQuestions handler. It sends no importance flag, unlike the ISBN
 * and StructureId variants.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetQuestions;

public class SendQuestionSelfTestByLoId extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionSelfTestByLoId";
    }
    String loId;
    String userId;

    public SendQuestionSelfTestByLoId(UserExtend extend, String loId, String userId) {
        super(extend);
        this.loId = loId;
        this.userId = userId;
    }

    @Override
    protected void createContainer() {
        // The order is loId then userId, which matches the constructor's argument order after
        // extend.
        sendData.params.add(loId);
        sendData.params.add(userId);
    }

    public void send(ApiReceiveHandler<ReceiveGetQuestions> handler) {
        doApiPost(handler);
    }
}
