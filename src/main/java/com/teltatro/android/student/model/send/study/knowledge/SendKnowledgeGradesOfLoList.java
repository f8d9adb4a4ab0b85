/*
 * Builds the request for reportWrapper.knowledgeGradesOfLoList from a list of lo ids, a
 * sample-question flag and a user id, sent in that order. Unlike SendKnowledgeGradesByQuestionId,
 * the user id is a separate argument and need not match the user info.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesOfLoList;

import java.util.ArrayList;

public class SendKnowledgeGradesOfLoList extends BaseSendStudyCenter{

	ArrayList<String> loIds;
	/**
	 * Primitive boolean, so it is never null, unlike the Boolean flag in
	 * SendKnowledgeGradesByQuestionId.
	 */
	boolean sampleQuestionFlag;
	String userId;
	
	@Override
	public String apiMethod() {
		return "reportWrapper.knowledgeGradesOfLoList";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(loIds);
		sendData.params.add(sampleQuestionFlag);
		sendData.params.add(userId);
	}

	public SendKnowledgeGradesOfLoList(UserExtend userExtend,ArrayList<String> loIds,boolean sampleQuestionFlag,String userId) {
		super(userExtend);
		this.loIds = loIds;
		this.sampleQuestionFlag = sampleQuestionFlag;
		this.userId = userId;
	}
	
	public void send(ApiReceiveHandler<ReceiveKnowledgeGradesOfLoList> handler){
		doApiPost(handler);
	}
}
