/*
 * Builds the request for reportWrapper.loIdsDrillByStructureId from a structure id, a user id, a
 * section flag and an importance flag. It mirrors SendLoIdsDrillByIsbn with a structure id in
 * place of an ISBN; the user info goes to the base constructor and send posts through doApiPost.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveLoIdsDrillByStructureId;

public class SendLoIdsDrillByStructureId extends BaseSendStudyCenter{

	String structureId;
	String userId;
	Boolean sectionFlag;
	Boolean importanceFlag;
	
	public SendLoIdsDrillByStructureId(UserExtend userExtend,String structureId,String userId,Boolean sectionFlag,Boolean importanceFlag) {
		super(userExtend);
		this.structureId = structureId;
		this.userId = userId;
		this.sectionFlag = sectionFlag;
		this.importanceFlag = importanceFlag;
	}

	@Override
	public String apiMethod() {
		return "reportWrapper.loIdsDrillByStructureId";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(structureId);
		sendData.params.add(userId);
		sendData.params.add(sectionFlag);
		// Only this value is passed through addParam; the first three are added to sendData.params
		// directly.
		addParam(importanceFlag);
		
	}
	
	public void send(ApiReceiveHandler<ReceiveLoIdsDrillByStructureId> handler){
		doApiPost(handler);
	}
	
}
