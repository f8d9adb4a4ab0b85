/*
 * Builds a client.sectionIdsByCourseId request whose only param is the course ID. send hands a
 * handler typed for ReceiveSectionIdsByCourseId to doApiPost.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.course.ReceiveSectionIdsByCourseId;

public class SendSectionIdsByCourseId extends BaseSendClient {
	private String courseId;

	/**
	 * The course ID is stored as given; a null is not rejected and is added to params as null.
	 */
	public SendSectionIdsByCourseId(String courseId) {
		this.courseId = courseId;
	}

	@Override
	protected void createContainer() {
		sendData.params.add(courseId);
	}

	@Override
	public String apiMethod() {
		return "client.sectionIdsByCourseId";
	}

	public void send(ApiReceiveHandler<ReceiveSectionIdsByCourseId> handler) {
		doApiPost(handler);
	}
}
