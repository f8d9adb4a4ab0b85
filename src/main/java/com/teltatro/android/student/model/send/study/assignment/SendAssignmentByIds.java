/*
 * Requests "client.assignmentByIds" for a list of assignments in one course section. It extends
 * BaseSendClient, whose constructor takes no UserExtend, so the class keeps its own reference in
 * mUserExtend and exposes it by overriding getUserExtend. The other four values go into the
 * params.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentByIds;

import java.util.ArrayList;

public class SendAssignmentByIds extends BaseSendClient {

	private ArrayList<String>	assignmentIds;
	private String				courseId;
	private String				sectionId;
	private String				userId;
	/**
	 * This field is not sent as a param; it is only returned from getUserExtend.
	 */
	private UserExtend			mUserExtend;

	public SendAssignmentByIds(ArrayList<String> assignmentIds, String courseId, String sectionId,
			String userId,UserExtend userExtend) {
		this.assignmentIds = assignmentIds;
		this.courseId = courseId;
		this.sectionId = sectionId;
		this.userId = userId;
		this.mUserExtend = userExtend;
	}
	
	/**
	 * Returns whatever was passed to the constructor, including null.
	 */
	@Override
	public UserExtend getUserExtend() {
		return mUserExtend;
	}

	@Override
	public String apiMethod() {
		return "client.assignmentByIds";
	}

	@Override
	protected void createContainer() {
		// The id list fills one slot, followed by the course, section and user ids.
		sendData.params.add(assignmentIds);
		sendData.params.add(courseId);
		sendData.params.add(sectionId);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveAssignmentByIds> handler) {
		doApiPost(handler);
	}
}
