/*
 * Submits a test result header, its question entries and an analysis flag as
 * "submission.submitOnlineTest", with the reply typed as ReceiveSubmitOnlineTest. The constructor
 * sets the fields once, and createContainer copies them into sendData.params in a fixed three-slot
 * order.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveSubmitOnlineTest;

import java.util.ArrayList;

public class SendSubmitOnlineTest extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "submission.submitOnlineTest";
    }
    TestResultWrapper testResultWrapper;
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    Boolean analysisLoFlag = true;
    /**
     * The constructor assigns analysisLoFlag from its argument in every case, so the caller's
     * value, null included, is the one sent.
     */
    public SendSubmitOnlineTest(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend extend, Boolean analysisLoFlag) {
        super(extend);
        this.testResultWrapper = testResultWrapper;
        this.testResultQuestionWrappers = testResultQuestionWrappers;
        this.analysisLoFlag = analysisLoFlag;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testResultWrapper);
        sendData.params.add(testResultQuestionWrappers);
        sendData.params.add(analysisLoFlag);
    }

    public void send(ApiReceiveHandler<ReceiveSubmitOnlineTest> handler) {
        doApiPost(handler);
    }
}
