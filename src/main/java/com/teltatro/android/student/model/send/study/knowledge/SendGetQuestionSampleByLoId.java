/*
 * Builds the request for studyGuideWrapper.getQuestionSampleByLoId with an lo id followed by a
 * state, the user info going to the base constructor.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetQuestionSampleByLoId;

public class SendGetQuestionSampleByLoId extends  BaseSendStudyCenter{

	String loId;
	/**
	 * state is a String here, unlike the Integer state in SendGetAchieveStandard, so it is sent as
	 * text.
	 */
	String state;
	
	public SendGetQuestionSampleByLoId(UserExtend userExtend,String loId,String state){
		super(userExtend);
		this.loId = loId;
		this.state = state;
	}

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getQuestionSampleByLoId";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(loId);
		sendData.params.add(state);
		
	}
	
	public void send(ApiReceiveHandler<ReceiveGetQuestionSampleByLoId> handler){
		doApiPost(handler);
	}
}
