/*
 * Builds the request for studyGuideWrapper.getStudyReference with a single id parameter, the user
 * info going to the base constructor, and posts it through doApiPost with a
 * ReceiveGetStudyReference handler.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetStudyReference;

public class SendGetStudyReference extends BaseSendStudyCenter{

	/**
	 * The only parameter sent.
	 */
	String id;
	public SendGetStudyReference(UserExtend userExtend,String id){
		super(userExtend);
		this.id = id;
	}
	
	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getStudyReference";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(id);
		
	}

	public void send(ApiReceiveHandler<ReceiveGetStudyReference> handler){
		doApiPost(handler);
	}
}
