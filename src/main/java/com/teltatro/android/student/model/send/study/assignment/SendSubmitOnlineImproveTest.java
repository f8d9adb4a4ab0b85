/*
 * Submits an improve test's result header, its question entries and an analysis flag as
 * "submission.submitOnlineImproveTest", answered through ReceiveSubmitOnlineImproveTest. The three
 * values are kept in fields from construction and appended in order by createContainer. It differs
 * from SendSubmitOnlineTest only in its method name and reply type.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveSubmitOnlineImproveTest;

import java.util.ArrayList;

public class SendSubmitOnlineImproveTest extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "submission.submitOnlineImproveTest";
    }
    TestResultWrapper testResultWrapper;
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
    Boolean analysisLoFlag = true;

    public SendSubmitOnlineImproveTest(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend extend, Boolean analysisLoFlag) {
        super(extend);
        this.testResultWrapper = testResultWrapper;
        this.testResultQuestionWrappers = testResultQuestionWrappers;
        this.analysisLoFlag = analysisLoFlag;
    }

    @Override
    protected void createContainer() {
        // This yields three entries: the header, the whole question list as one element, then the
        // flag, which is sent as given even when null.
        sendData.params.add(testResultWrapper);
        sendData.params.add(testResultQuestionWrappers);
        sendData.params.add(analysisLoFlag);
    }

    public void send(ApiReceiveHandler<ReceiveSubmitOnlineImproveTest> handler) {
        doApiPost(handler);
    }
}
