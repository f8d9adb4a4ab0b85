/*
 * Posts a test result header and its per-question entries as "submission.saveTesterAnswersResult",
 * with the reply read as ReceiveSaveTesterAnswersResult. SendSubmitTesterAnswersResult inherits
 * these fields, createContainer and send, and changes only the method name, so edits here affect
 * both requests.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveSaveTesterAnswersResult;

import java.util.ArrayList;

public class SendSaveTesterAnswersResult extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "submission.saveTesterAnswersResult";
    }
    TestResultWrapper testResultWrapper;
    /**
     * The constructor stores the caller's list reference, so the list object the caller holds is
     * the one that createContainer adds.
     */
    ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;

    public SendSaveTesterAnswersResult(TestResultWrapper testResultWrapper,ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend extend) {
        super(extend);
        this.testResultWrapper = testResultWrapper;
        this.testResultQuestionWrappers = testResultQuestionWrappers;
    }

    @Override
    protected void createContainer() {
        // The header object goes first, then the question list as a single element, so params ends
        // up with two entries no matter how many questions there are.
        sendData.params.add(testResultWrapper);
        sendData.params.add(testResultQuestionWrappers);
    }

    public void send(ApiReceiveHandler<ReceiveSaveTesterAnswersResult> handler) {
        doApiPost(handler);
    }
}
