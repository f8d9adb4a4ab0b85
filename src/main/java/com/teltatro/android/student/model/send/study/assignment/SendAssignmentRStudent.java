/*
 * Requests "client.assignmentRStudent" for a course section and user, optionally narrowed by a
 * structure id. The constructor uses the ChangeChapterType to decide whether the structure id is
 * kept or blanked. createContainer then appends the structure, course, section and user ids in
 * that order.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentRStudent;

public class SendAssignmentRStudent extends BaseSendStudyCenter{

	/**
	 * This field is kept only for the constructor's decision; createContainer never reads it.
	 */
	private ChangeChapterType changeChapterType;
	
	private String structureId;
	private String courseId;
	private String sectionId;
	private String userId;
	
	@Override
	public String apiMethod() {
		return "client.assignmentRStudent";
	}

	public SendAssignmentRStudent(ChangeChapterType changeChapterType,
			String structureId,
			String courseId,
			String sectionId,
			String userId,
			UserExtend attachUserExtend) {
		super(attachUserExtend);
		this.changeChapterType = changeChapterType;
		// A null type is treated the same as Book. For example, Book with structureId "s1" sends
		// "", while any other non-null type sends "s1" unchanged. In those two cases the caller's
		// structure id is discarded.
		if (this.changeChapterType == null || this.changeChapterType == ChangeChapterType.Book){
			this.structureId = "";
		}else {
			this.structureId = structureId;
		}
		this.courseId = courseId;
		this.sectionId = sectionId;
		this.userId = userId;
	}
	
	@Override
	protected void createContainer() {
		// The structure id always fills the first slot, even when it was blanked to "".
		sendData.params.add(structureId);
		sendData.params.add(courseId);
		sendData.params.add(sectionId);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveAssignmentRStudent> handler){
		doApiPost(handler);
	}
}
