/*
 * Sends an ISBN, a user id and an importance flag as a "studyGuideWrapper.questionSelfTestByIsbn"
 * request. Results are typed as ReceiveGetQuestions, the same type the LoId and StructureId
 * variants use.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetQuestions;

public class SendQuestionSelfTestByIsbn extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionSelfTestByIsbn";
    }
    String isbn;
    String userId;
    Boolean importanceFlag;

    public SendQuestionSelfTestByIsbn(UserExtend extend, String isbn, String userId, Boolean importanceFlag) {
        super(extend);
        this.isbn = isbn;
        this.userId = userId;
        this.importanceFlag = importanceFlag;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(isbn);
        sendData.params.add(userId);
        // Unlike the two strings above, the flag goes through addParam instead of a direct add, so
        // whatever that helper does with the value, null included, applies here.
        addParam(importanceFlag);
    }

    public void send(ApiReceiveHandler<ReceiveGetQuestions> handler) {
        doApiPost(handler);
    }
}
