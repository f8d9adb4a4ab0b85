/*
 * Asks for test results by test id, assignment content id and submission type under
 * "reportWrapper.testResultByAssignment", with the reply read as ReceiveTestResultByAssignment.
 * The constructor stores the three strings, and createContainer appends them.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveTestResultByAssignment;

public class SendTestResultByAssignment extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "reportWrapper.testResultByAssignment";
    }
    String testId;
    String assignmentContentId;
    String submissionType;
    @Override
    protected void createContainer() {
        // The order is testId, assignmentContentId, submissionType, the same as the constructor's
        // order before extend. All three strings are added even when null, because nothing here
        // checks them.
        sendData.params.add(testId);
        sendData.params.add(assignmentContentId);
        sendData.params.add(submissionType);
    }

    public SendTestResultByAssignment(String testId, String assignmentContentId, String submissionType, UserExtend extend) {
        super(extend);
        this.testId = testId;
        this.assignmentContentId = assignmentContentId;
        this.submissionType = submissionType;
    }

    public void send(ApiReceiveHandler<ReceiveTestResultByAssignment> handler) {
        doApiPost(handler);
    }
}
