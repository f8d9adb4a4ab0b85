/*
 * Builds a client.sectionInfoByIds request for a list of class IDs within one course. The params
 * carry the ID list first, then the course ID.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.course.ReceiveSectionInfoByIds;

import java.util.ArrayList;

public class SendSectionInfoByIds extends BaseSendClient {
	//班级编号
	private ArrayList<String> sectionIds;
	//课程编号
	private String courseId;

	public SendSectionInfoByIds(ArrayList<String> sectionIds, String courseId) {
		this.sectionIds = sectionIds;
		this.courseId = courseId;
	}

	@Override
	protected void createContainer() {
		// The whole list goes in as a single param, not one param per ID, and it is the caller's
		// list itself rather than a copy.
		sendData.params.add(sectionIds);
		sendData.params.add(courseId);
	}

	@Override
	public String apiMethod() {
		return "client.sectionInfoByIds";
	}

	public void send(ApiReceiveHandler<ReceiveSectionInfoByIds> handler) {
		doApiPost(handler);
	}
}
