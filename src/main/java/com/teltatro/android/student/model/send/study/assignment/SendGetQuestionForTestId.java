/*
 * Builds the "studyGuideWrapper.getQuestionForTestId" request from a test id, a test result id and
 * a user id, after giving the user context to BaseSendStudyCenter. createContainer appends the
 * three ids in that order, and send expects a ReceiveQuestionErrorDrillForTestResultId response.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveQuestionErrorDrillForTestResultId;

/**
 * @Description: 错题本，根据测试ID，得到测试题目
 */
public class SendGetQuestionForTestId extends BaseSendStudyCenter{

	String testId;
	String testResultId;
	String userId;
	
	public SendGetQuestionForTestId(UserExtend userExtend,
			String testId,
			String testResultId,
			String userId) {
		super(userExtend);
		this.testId=testId;
		this.testResultId=testResultId;
		this.userId=userId;
	}

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getQuestionForTestId";
	}

	@Override
	protected void createContainer() {
		// The user id sent last comes from the constructor argument, not from the UserExtend.
		sendData.params.add(testId);
		sendData.params.add(testResultId);
		sendData.params.add(userId);
	}
	
	public void send(ApiReceiveHandler<ReceiveQuestionErrorDrillForTestResultId> handler) {
		doApiPost(handler);
	}
}
