/*
 * Sends the same three values as the improve-test submission, but under
 * "submission.submitOnlineImproveTestGrade". Its reply type is ReceiveSubmitOnlineTestGrade,
 * shared with SendSubmitOnlineTestGrade, so a change to that class reaches both requests. Unlike
 * that grade request, it also carries analysisLoFlag as a third parameter.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveSubmitOnlineTestGrade;

import java.util.ArrayList;

public class SendSubmitOnlineImproveTestGrade extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "submission.submitOnlineImproveTestGrade";
    }
    TestResultWrapper testResultWrapper;
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    Boolean analysisLoFlag;
    public SendSubmitOnlineImproveTestGrade(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend extend, Boolean analysisLoFlag) {
        super(extend);
        this.testResultWrapper = testResultWrapper;
        this.testResultQuestionWrappers = testResultQuestionWrappers;
        this.analysisLoFlag = analysisLoFlag;
    }

    @Override
    protected void createContainer() {
        // The order is header, question list, flag; the flag has no initializer here, so a null
        // from the caller is what gets added.
        sendData.params.add(testResultWrapper);
        sendData.params.add(testResultQuestionWrappers);
        sendData.params.add(analysisLoFlag);
    }

    public void send(ApiReceiveHandler<ReceiveSubmitOnlineTestGrade> handler) {
        doApiPost(handler);
    }
}
