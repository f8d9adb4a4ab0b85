/*
 * Builds the "client.assignmentByIdForExam" request. The constructor hands the user context to
 * BaseSendStudyCenter and keeps four ids. createContainer appends them as assignment, course,
 * section and user before send posts to a ReceiveAssignmentByIdForExam handler.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentByIdForExam;

/**
 * 考试作业信息
 */
public class SendAssignmentByIdForExam extends BaseSendStudyCenter{

	@Override
	public String apiMethod() {
		return "client.assignmentByIdForExam";
	}

	/**
	 * These fields are set only in the constructor, and none of them is checked for null.
	 */
	private String assignmentId;
	private String courseId;
	private String sectionId;
	private String userId;
	
	@Override
	protected void createContainer() {
		// The four ids keep the same relative order as the constructor arguments, without the
		// leading user context.
		sendData.params.add(assignmentId);
		sendData.params.add(courseId);
		sendData.params.add(sectionId);
		sendData.params.add(userId);
	}

	public SendAssignmentByIdForExam(UserExtend attachUserExtend,String assignmentId,String courseId,
			String sectionId,String userId) {
		super(attachUserExtend);
		this.assignmentId = assignmentId;
		this.courseId = courseId;
		this.sectionId = sectionId;
		this.userId = userId;
	}

	public void send(ApiReceiveHandler<ReceiveAssignmentByIdForExam> handler){
		doApiPost(handler);
	}
}
