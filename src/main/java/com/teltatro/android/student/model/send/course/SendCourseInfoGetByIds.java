/*
 * Builds the client.courseInfoGetByIds call, with the list of course ids as its single parameter,
 * and posts it with a ReceiveCourseInfoGetByIds handler. Unlike courseGetByIds, it sends no user
 * id.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.course.ReceiveCourseInfoGetByIds;

import java.util.ArrayList;

public class SendCourseInfoGetByIds extends BaseSendClient {

	private ArrayList<String> courseIds;

	public SendCourseInfoGetByIds(ArrayList<String> courseIds) {
		this.courseIds = courseIds;
	}

	@Override
	public String apiMethod() {
		return "client.courseInfoGetByIds";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(courseIds);
	}

	public void send(ApiReceiveHandler<ReceiveCourseInfoGetByIds> handler) {
		doApiPost(handler);
	}
}
