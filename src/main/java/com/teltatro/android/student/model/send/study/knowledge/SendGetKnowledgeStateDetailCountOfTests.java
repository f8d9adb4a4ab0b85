/*
 * Builds the request for reportWrapper.getKnowledgeStateDetailCountOfTests from a list of test
 * ids, a user id, a section id and a Boolean section flag. The constructor takes the user info
 * last and passes it to the base class; createContainer sends the list as one parameter followed
 * by the three single values, and send posts through doApiPost.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetKnowledgeStateDetailCountOfTests;

import java.util.ArrayList;

public class SendGetKnowledgeStateDetailCountOfTests extends BaseSendStudyCenter{

	ArrayList<String> testIds;
	String userId;
	String sectionId;
	/**
	 * Boxed Boolean, so null reaches params unchanged.
	 */
	Boolean sectionFlag;
	
	@Override
	public String apiMethod() {
		return "reportWrapper.getKnowledgeStateDetailCountOfTests";
	}

	public SendGetKnowledgeStateDetailCountOfTests(ArrayList<String> testIds,String userId,String sectionId,Boolean sectionFlag,UserExtend userExtend) {
		super(userExtend);
		this.testIds = testIds;
		this.userId = userId;
		this.sectionId = sectionId;
		this.sectionFlag = sectionFlag;
	}
	
	
	@Override
	protected void createContainer() {
		sendData.params.add(testIds);
		sendData.params.add(userId);
		sendData.params.add(sectionId);
		sendData.params.add(sectionFlag);
	}
	
	public void send(ApiReceiveHandler<ReceiveGetKnowledgeStateDetailCountOfTests> handler){
		doApiPost(handler);
	}
}
