/*
 * Builds the request for reportWrapper.knowledgeGradesByQuestionId from a question id, a Boolean
 * sample-question flag and the user id. The user id is not a constructor argument; it is read from
 * userExtend.userId, so a null userExtend throws NullPointerException in the constructor.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;

public class SendKnowledgeGradesByQuestionId extends BaseSendStudyCenter{

	String questionId;
	String userId;
	Boolean sampleQuestionFlag;
	
	public SendKnowledgeGradesByQuestionId(UserExtend userExtend,String questionId,Boolean sampleQuestionFlag) {
		super(userExtend);
		this.questionId = questionId;
		this.userId = userExtend.userId;
		this.sampleQuestionFlag = sampleQuestionFlag;
	}

	@Override
	public String apiMethod() {
		return "reportWrapper.knowledgeGradesByQuestionId";
	}

	@Override
	protected void createContainer() {
		// Sent order is question id, flag, user id.
		sendData.params.add(questionId);
		sendData.params.add(sampleQuestionFlag);
		sendData.params.add(userId);
		
	}
	
	public void send(ApiReceiveHandler<ReceiveKnowledgeGradesByQuestionId> handler){
		doApiPost(handler);
	}
	
	
}
