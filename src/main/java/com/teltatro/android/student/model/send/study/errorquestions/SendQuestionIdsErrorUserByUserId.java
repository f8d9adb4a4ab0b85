/*
 * Builds the request for studyGuideWrapper.questionIdsErrorUserByUserId, which carries one
 * parameter, a user id. The user info goes to the base constructor while the user id is held apart
 * from it, so the two may differ; send posts through doApiPost with a
 * ReceiveQuestionIdsErrorUserByUserId handler.
 */
package com.teltatro.android.student.model.send.study.errorquestions;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveQuestionIdsErrorUserByUserId;

public class SendQuestionIdsErrorUserByUserId extends BaseSendStudyCenter {


	private String userId;

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.questionIdsErrorUserByUserId";
	}


	@Override
	protected void createContainer() {
		sendData.params.add(userId);
	}

	
	public SendQuestionIdsErrorUserByUserId(UserExtend userExtend,String userId) {
		super(userExtend);
		this.userId = userId;
	}


	public void send(ApiReceiveHandler<ReceiveQuestionIdsErrorUserByUserId> handler) {
		doApiPost(handler);
	}
	
	
}
