/*
 * Builds a client.sectionIdsOpenByCourseId request with the course ID as its only param. It
 * differs from SendSectionIdsByCourseId only in its API method name and receive type.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.course.ReceiveSectionIdsOpenByCourseId;

public class SendSectionIdsOpenByCourseId extends BaseSendClient {
	private String courseId;
	

	public SendSectionIdsOpenByCourseId(String courseId) {
		this.courseId = courseId;
	}

	@Override
	protected void createContainer() {
		sendData.params.add(courseId);
	}

	@Override
	public String apiMethod() {
		return "client.sectionIdsOpenByCourseId";
	}

	public void send(ApiReceiveHandler<ReceiveSectionIdsOpenByCourseId> handler) {
		doApiPost(handler);
	}
}
