/*
 * Builds the request for reportWrapper.loIdsDrillByIsbn from an ISBN, a user id and two Boolean
 * flags, with the user info going to the base constructor. The first three values go straight into
 * sendData.params, while importanceFlag goes through the inherited addParam, so it is the only
 * value routed through that method.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveLoIdsDrillByIsbn;

public class SendLoIdsDrillByIsbn extends BaseSendStudyCenter{
	String isbn;
	String userId;
	Boolean sectionFlag;
	Boolean importanceFlag;
	
	@Override
	public String apiMethod() {
		return "reportWrapper.loIdsDrillByIsbn";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(isbn);
		sendData.params.add(userId);
		sendData.params.add(sectionFlag);
		addParam(importanceFlag);
		
	}

	public SendLoIdsDrillByIsbn(UserExtend userExtend,String isbn,String userId,Boolean sectionFlag,Boolean importanceFlag) {
		super(userExtend);
		this.isbn = isbn;
		this.userId = userId;
		this.sectionFlag = sectionFlag;
		this.importanceFlag = importanceFlag;
	}
	
	public void send(ApiReceiveHandler<ReceiveLoIdsDrillByIsbn> handler){
		doApiPost(handler);
	}
	
	
	
}
