/*
 * Builds the request for the remote method studyGuideWrapper.getQuestions. The constructor stores
 * the question id list and the user info, createContainer puts that list into sendData.params, and
 * send posts it through the inherited doApiPost with a handler typed for ReceiveGetQuestions.
 */
package com.teltatro.android.student.model.send.study.errorquestions;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetQuestions;

import java.util.ArrayList;

public class SendGetQuestions extends BaseSendStudyCenter{

	ArrayList<String> questionIds;

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getQuestions";
	}
	
	public SendGetQuestions(ArrayList<String> questionIds,UserExtend userExtend){
		super(userExtend);
		this.questionIds = questionIds;
	}
	
	@Override
	protected void createContainer() {
		// The whole list goes in as one parameter, not one entry per id.
		sendData.params.add(questionIds);
		
	}
	
	public void send(ApiReceiveHandler<ReceiveGetQuestions> handler){
		doApiPost(handler);
	}
}
