/*
 * Builds the client.courseIdsGetAllByConditionV2 call from a subject id and a book edition id, in
 * that order, and posts it with a ReceiveCourseIdsGetAllByConditionV2 handler. It extends
 * BaseSendNoUserExtend and takes no UserExtend or user id.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.course.ReceiveCourseIdsGetAllByConditionV2;

public class SendCourseIdsGetAllByConditionV2 extends BaseSendNoUserExtend {

	private String subjectId;
	private String bookEditionId;

	public SendCourseIdsGetAllByConditionV2(String subjectId, String bookEditionId) {
		this.subjectId = subjectId;
		this.bookEditionId = bookEditionId;
	}

	@Override
	public String apiMethod() {
		return "client.courseIdsGetAllByConditionV2";
	}

	@Override
	protected void createContainer() {
		// The subject id goes first and the book edition id second.
		sendData.params.add(subjectId);
		sendData.params.add(bookEditionId);
	}

	public void send(ApiReceiveHandler<ReceiveCourseIdsGetAllByConditionV2> handler) {
		doApiPost(handler);
	}
}
