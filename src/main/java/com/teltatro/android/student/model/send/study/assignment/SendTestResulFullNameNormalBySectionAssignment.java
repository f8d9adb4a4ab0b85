/*
 * Requests results for one assignment content id under
 * "reportWrapper.testResulFullNameNormalBySectionAssignment", with the reply read as
 * ReceiveTestResulFullNameNormalBySectionAssignment. The id is the single parameter, and it is
 * placed into sendData.params only when createContainer runs.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveTestResulFullNameNormalBySectionAssignment;

public class SendTestResulFullNameNormalBySectionAssignment extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "reportWrapper.testResulFullNameNormalBySectionAssignment";
    }
    String assignmentContentId;
    public SendTestResulFullNameNormalBySectionAssignment(UserExtend extend, String assignmentContentId) {
        super(extend);
        this.assignmentContentId = assignmentContentId;
    }

    @Override
    protected void createContainer() {
        sendData.params.add(assignmentContentId);
    }

    public void send(ApiReceiveHandler<ReceiveTestResulFullNameNormalBySectionAssignment> handler) {
        doApiPost(handler);
    }
}
