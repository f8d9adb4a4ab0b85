/*
 * Requests "submission.getQuestionCorrectFlagByTestResultId" for one test result, with three
 * improve-related options. The constructor stores them after passing the user context to
 * BaseSendStudyCenter. createContainer appends the test result id, followed by the two flags and
 * the count as boxed objects.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetQuestionCorrectFlagByTestResultId;

public class SendGetQuestionCorrectFlagByTestResultId extends BaseSendStudyCenter{

	/**
	 * These fields are package-private, so same-package code can change them before the container
	 * is built.
	 */
	String testResultId;
	Boolean improveFlag;
	Boolean improveReport;
	Integer improveNum;

	public SendGetQuestionCorrectFlagByTestResultId(UserExtend userExtend,String testResultId,Boolean improveFlag,Boolean improveReport,Integer improveNum) {
		super(userExtend);
		this.testResultId=testResultId;
		this.improveFlag=improveFlag;
		this.improveReport=improveReport;
		this.improveNum=improveNum;
	}
	
	@Override
	public String apiMethod() {
		return "submission.getQuestionCorrectFlagByTestResultId";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(testResultId);
		// The flags are added as Boolean objects, not turned into strings as in the recommendation
		// request, and no null check is made.
		sendData.params.add(improveFlag);
		sendData.params.add(improveReport);
		sendData.params.add(improveNum);
	}
	
	public void send(ApiReceiveHandler<ReceiveGetQuestionCorrectFlagByTestResultId> handler) {
		doApiPost(handler);
	}
}
