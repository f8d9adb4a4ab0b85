/*
 * Packs a test result id, a test id, an improve-report flag and an improve count into one
 * "studyGuideWrapper.questionErrorDrillForTestResultId" request, answered through a
 * ReceiveQuestionErrorDrillForTestResultId handler. The constructor holds the values in fields
 * until createContainer copies them out.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveQuestionErrorDrillForTestResultId;

public class SendQuestionErrorDrillForTestResultId extends BaseSendStudyCenter {
    @Override
    public String apiMethod() {
        return "studyGuideWrapper.questionErrorDrillForTestResultId";
    }
    String testResultId;
    String testId;
    Boolean improveReport;
    Integer improveNum;

    public SendQuestionErrorDrillForTestResultId(String testResultId, String testId, Boolean improveReport, Integer improveNum, UserExtend extend) {
        super(extend);
        this.testResultId = testResultId;
        this.testId = testId;
        this.improveReport = improveReport;
        this.improveNum = improveNum;
    }

    @Override
    protected void createContainer() {
        // The values are appended in a fixed order, and the params list holds no names, so
        // swapping two adds changes which slot each value fills. The boxed flag and count may be
        // null and are added as they are.
        sendData.params.add(testResultId);
        sendData.params.add(testId);
        sendData.params.add(improveReport);
        sendData.params.add(improveNum);
    }

    public void send(ApiReceiveHandler<ReceiveQuestionErrorDrillForTestResultId> handler) {
        doApiPost(handler);
    }
}
