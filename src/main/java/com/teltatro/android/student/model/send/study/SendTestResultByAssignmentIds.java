/*
 * Requests "reportWrapper.testResultByAssignmentIds". The constructor takes the assignment content
 * id list, a user id and the user context, which it passes to the base class. createContainer
 * appends the list as one param, followed by the user id.
 */
package com.teltatro.android.student.model.send.study;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.ReceiveTestResultByAssignmentIds;

import java.util.ArrayList;

public class SendTestResultByAssignmentIds extends BaseSendStudyCenter {

	/**
	 * The caller's list itself is kept, not a copy, so changes made to it before the container is
	 * built are what gets sent.
	 */
	private ArrayList<String>	assignmentContentIds;
	private String				userId;

	public SendTestResultByAssignmentIds(ArrayList<String> assignmentContentIds, String userId,
			UserExtend attachUserExtend) {
		super(attachUserExtend);
		this.assignmentContentIds = assignmentContentIds;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "reportWrapper.testResultByAssignmentIds";
	}

	@Override
	protected void createContainer() {
		// The whole list fills a single param slot rather than one slot per id.
		sendData.params.add(assignmentContentIds);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveTestResultByAssignmentIds> handler) {
		doApiPost(handler);
	}
}
