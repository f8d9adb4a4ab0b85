/*
 * Names the client.courseIdsGetMyStudentList call and fills its one userId parameter. Unlike the
 * account requests, it declares no typed send method.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendClient;

public class SendCourseIdsGetMyStudentList extends BaseSendClient {

	private String userId;

	public SendCourseIdsGetMyStudentList(String userId) {
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.courseIdsGetMyStudentList";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(userId);
	}
}
