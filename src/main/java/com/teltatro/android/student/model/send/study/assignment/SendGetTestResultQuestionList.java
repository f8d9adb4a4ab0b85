/*
 * Requests "submission.getTestResultQuestionList" with the same four values as the question
 * correct flag request: a test result id, two Boolean options and an Integer count. The
 * constructor stores them and createContainer appends them in that order. send posts to a
 * ReceiveGetTestResultQuestionList handler.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetTestResultQuestionList;

public class SendGetTestResultQuestionList extends BaseSendStudyCenter {

	/**
	 * These fields are package-private, so same-package code can change them before the container
	 * is built.
	 */
	String testResultId;
	Boolean improveFlag;
	Boolean improveReport;
	Integer improveNum;

	public SendGetTestResultQuestionList(UserExtend userExtend,
			String testResultId,
			Boolean improveFlag,
			Boolean improveReport,
			Integer improveNum) {
		super(userExtend);
		this.testResultId = testResultId;
		this.improveFlag = improveFlag;
		this.improveReport = improveReport;
		this.improveNum = improveNum;
	}
	
	@Override
	public String apiMethod() {
		return "submission.getTestResultQuestionList";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(testResultId);
		// The boxed values are added unchanged, so a null option is not turned into false here.
		sendData.params.add(improveFlag);
		sendData.params.add(improveReport);
		sendData.params.add(improveNum);
	}
	
	public void send(ApiReceiveHandler<ReceiveGetTestResultQuestionList> handler) {
		doApiPost(handler);
	}
}
