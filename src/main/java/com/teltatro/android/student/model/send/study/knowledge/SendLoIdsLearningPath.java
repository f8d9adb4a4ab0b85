/*
 * Builds the request for reportWrapper.loIdsLearningPath with an lo id followed by a user id, the
 * user info going to the base constructor. The user id is its own argument, independent of the
 * user info, and send posts through doApiPost with a ReceiveLoIdsLearningPath handler.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveLoIdsLearningPath;

public class SendLoIdsLearningPath extends BaseSendStudyCenter {

	String loId;
	String userId;
	
	public SendLoIdsLearningPath(UserExtend userExtend,String loId,String userId){
		super(userExtend);
		this.loId = loId;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "reportWrapper.loIdsLearningPath";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(loId);
		sendData.params.add(userId);
	}
	
	public void send(ApiReceiveHandler<ReceiveLoIdsLearningPath> handler){
		doApiPost(handler);
	}
	
	
}
