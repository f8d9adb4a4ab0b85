/*
 * Sends a test result header and its question entries under "submission.submitOnlineTestGrade",
 * answered through ReceiveSubmitOnlineTestGrade, the same reply type the improve-test grade
 * request uses. It carries only two parameters, with no analysis flag, unlike the other submit
 * requests.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveSubmitOnlineTestGrade;

import java.util.ArrayList;

public class SendSubmitOnlineTestGrade extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "submission.submitOnlineTestGrade";
    }
    TestResultWrapper testResultWrapper;
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    public SendSubmitOnlineTestGrade(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend extend) {
        super(extend);
        this.testResultWrapper = testResultWrapper;
        this.testResultQuestionWrappers = testResultQuestionWrappers;
    }

    @Override
    protected void createContainer() {
        // The header goes first, then the whole question list as one element.
        sendData.params.add(testResultWrapper);
        sendData.params.add(testResultQuestionWrappers);
    }

    public void send(ApiReceiveHandler<ReceiveSubmitOnlineTestGrade> handler) {
        doApiPost(handler);
    }
}
