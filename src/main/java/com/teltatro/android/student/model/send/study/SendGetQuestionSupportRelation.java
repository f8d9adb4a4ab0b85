/*
 * Requests "client.getQuestionSupportRelation" for one question id, with the user context passed
 * to BaseSendStudyCenter. send posts it to a ReceiveGetQuestionSupportRelation handler.
 */
package com.teltatro.android.student.model.send.study;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.ReceiveGetQuestionSupportRelation;

public class SendGetQuestionSupportRelation extends BaseSendStudyCenter{
	private String questionID;
	public SendGetQuestionSupportRelation(UserExtend userExtend, String questionID) {
		super(userExtend);
		this.questionID = questionID;
	}
	
	@Override
	public String apiMethod() {
		return "client.getQuestionSupportRelation";
	}

	@Override
	protected void createContainer() {
		// This goes through the base class helper addParam instead of appending to sendData.params
		// directly, as most sibling requests do.
		addParam(questionID);
	}
	
	public void send(ApiReceiveHandler<ReceiveGetQuestionSupportRelation> handler) {
		doApiPost(handler);
	}

}
