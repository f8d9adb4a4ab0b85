/*
 * Builds the request for studyGuideWrapper.getStudyReferenceAllListForLoIds, whose only parameter
 * is a list of lo ids, with the user info going to the base constructor; send posts through
 * doApiPost.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetStudyReferenceAllListForLoIds;

import java.util.ArrayList;

public class SendGetStudyReferenceAllListForLoIds extends BaseSendStudyCenter{
	
	ArrayList<String> loIds;
	
	public SendGetStudyReferenceAllListForLoIds(UserExtend userExtend,ArrayList<String> loIds){
		super(userExtend);
		this.loIds = loIds;
	}

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getStudyReferenceAllListForLoIds";
	}

	@Override
	protected void createContainer() {
		// Added as one list parameter; the field holds the caller's list by reference, so changes
		// made to it before this runs are sent.
		sendData.params.add(loIds);
		
	}

	public void send(ApiReceiveHandler<ReceiveGetStudyReferenceAllListForLoIds> handler){
		doApiPost(handler);
	}
}
