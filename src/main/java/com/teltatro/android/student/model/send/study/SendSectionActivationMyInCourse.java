/*
 * Requests "client.sectionActivationMyInCourse" for a user and a course. It extends BaseSendClient
 * and takes no UserExtend, so the constructor only records the two ids. createContainer appends
 * them with the user id first and the course id second.
 */
package com.teltatro.android.student.model.send.study;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.study.ReceiveSectionActivationMyInCourse;

public class SendSectionActivationMyInCourse extends BaseSendClient {

	private String userId;
	private String courseId;

	public SendSectionActivationMyInCourse(String userId, String courseId) {
		this.userId = userId;
		this.courseId = courseId;
	}

	@Override
	public String apiMethod() {
		return "client.sectionActivationMyInCourse";
	}

	@Override
	protected void createContainer() {
		// Swapping these two adds would put the course id in the user slot.
		sendData.params.add(userId);
		sendData.params.add(courseId);
	}

	public void send(ApiReceiveHandler<ReceiveSectionActivationMyInCourse> handler) {
		doApiPost(handler);
	}
}
