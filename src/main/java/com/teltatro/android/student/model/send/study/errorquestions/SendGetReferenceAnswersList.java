/*
 * Builds the request for studyGuideWrapper.getReferenceAnswersList with two string parameters, a
 * question id followed by a qpvSeedId. The user info is handed over through setUserExtend in the
 * constructor rather than through a base constructor argument, and send posts through the
 * inherited doApiPost.
 */
package com.teltatro.android.student.model.send.study.errorquestions;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;

public class SendGetReferenceAnswersList extends BaseSendClient{

	String questionId;
	
	String qpvSeedId;
	
	public SendGetReferenceAnswersList(UserExtend userExtend,String questionId,String qpvSeedId){
		setUserExtend(userExtend);
		this.questionId = questionId;
		this.qpvSeedId = qpvSeedId;
	}

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getReferenceAnswersList";
	}

	@Override
	protected void createContainer() {
		// Both values are strings, so a swap here would still compile but send each id in the
		// other's slot.
		sendData.params.add(questionId);
		sendData.params.add(qpvSeedId);
		
	}
	
	
	public void send(ApiReceiveHandler<ReceiveGetReferenceAnswersList> handler){
		doApiPost(handler);
	}
}
