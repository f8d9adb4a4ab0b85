/*
 * Requests "reportWrapper.knowledgeGradesByTestId" for a test, a sample-question flag and the
 * current user. The user id is not a constructor argument but is read from the UserExtend.
 * createContainer appends the test id, the flag and the user id in that order.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveKnowledgeGradesByTestId;

public class SendKnowledgeGradesByTestId extends BaseSendStudyCenter{

	String testId;
	Boolean sampleQuestionFlag;
	
	/**
	 * This field is filled from the UserExtend, not from a separate argument.
	 */
	String userId;
	
	public SendKnowledgeGradesByTestId(UserExtend userExtend,String testId,Boolean sampleQuestionFlag) {
		super(userExtend);
		this.testId = testId;
		this.sampleQuestionFlag = sampleQuestionFlag;
		// userExtend is dereferenced here, so a null one throws NullPointerException during
		// construction. The id is read only once, so later changes to userExtend.userId are not
		// sent.
		this.userId = userExtend.userId;
	}

	@Override
	public String apiMethod() {
		return "reportWrapper.knowledgeGradesByTestId";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(testId);
		sendData.params.add(sampleQuestionFlag);
		sendData.params.add(userId);
	}
	
	public void send(ApiReceiveHandler<ReceiveKnowledgeGradesByTestId> handler) {
		doApiPost(handler);
	}
}
