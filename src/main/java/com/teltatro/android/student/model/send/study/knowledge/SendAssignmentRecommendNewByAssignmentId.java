/*
 * Builds the request for client.assignmentRecommendNewByAssignmentId from an assignment id, a
 * course id, a section id and a user id, all strings, with the user info passed to the base
 * constructor. createContainer sends them as assignment, course, section, user, which is not the
 * field declaration order, and send posts through doApiPost.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveAssignmentRecommendNewByAssignmentId;

public class SendAssignmentRecommendNewByAssignmentId extends BaseSendStudyCenter{

	private String assignmentId;
	private String sectionId;
	private String userId;
	private String courseId;

	@Override
	public String apiMethod() {
		return "client.assignmentRecommendNewByAssignmentId";
	}

	@Override
	protected void createContainer() {
		// All four are strings, so a reorder compiles silently; this order matches the
		// constructor's argument order.
		sendData.params.add(assignmentId);
		sendData.params.add(courseId);
		sendData.params.add(sectionId);
		sendData.params.add(userId);
		
	}
	
	public SendAssignmentRecommendNewByAssignmentId(UserExtend userExtend,String assignmentId,String courseId,String sectionId,String userId) {
		super(userExtend);
		this.assignmentId = assignmentId;
		this.courseId = courseId;
		this.sectionId = sectionId;
		this.userId = userId;
	}

	public void send(ApiReceiveHandler<ReceiveAssignmentRecommendNewByAssignmentId> handler){
		doApiPost(handler);
	}
}
