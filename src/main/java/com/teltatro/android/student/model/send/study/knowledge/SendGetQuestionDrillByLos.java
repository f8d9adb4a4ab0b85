/*
 * Builds the request for studyGuideWrapper.getQuestionDrillByLos from a list of lo ids plus a
 * fixed second value. It reuses ReceiveGetQuestions from the errorquestions package as its
 * response type, and send posts through doApiPost.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetQuestions;

import java.util.ArrayList;

public class SendGetQuestionDrillByLos extends BaseSendStudyCenter {

	/**
	 * Built from 3 through NumberUtil.intToString when the instance is created; no constructor or
	 * setter changes it, so every request sends the same value.
	 */
	private String num = NumberUtil.intToString(Integer.valueOf(3));
	
	private ArrayList<String> loIds;
	
	
	
	
	public SendGetQuestionDrillByLos(UserExtend userExtend,
			ArrayList<String> loIds) {
		super(userExtend);
		this.loIds = loIds;
	}


	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getQuestionDrillByLos";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(loIds);
		sendData.params.add(num);
		
	}
	
	
	public void send(ApiReceiveHandler<ReceiveGetQuestions> handler){
		doApiPost(handler);
	}
	
	
}
