/*
 * Builds the client.courseGetByIds call. The list of course ids and a user id become its two
 * parameters, and send posts the call with a ReceiveCourseGetByIds handler.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.course.ReceiveCourseGetByIds;

import java.util.ArrayList;

public class SendCourseGetByIds extends BaseSendClient {

	private ArrayList<String> courseIds;
	private String userId;

	public SendCourseGetByIds(ArrayList<String> courseIds, String userId) {
		this.courseIds = courseIds;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.courseGetByIds";
	}

	@Override
	protected void createContainer() {
		// The whole id list is one parameter, followed by userId as the second.
		sendData.params.add(courseIds);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveCourseGetByIds> handler) {
		doApiPost(handler);
	}
}
