/*
 * Builds the client.LinkRelationApprove request for one parent-add-student history record: the id
 * from the constructor becomes the only positional param, and send posts it with the reply typed
 * as ReceiveLinkRelationApprove.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.account.ReceiveLinkRelationApprove;

public class SendLinkRelationApprove extends BaseSendStudyCenter {

	private String parentAddStudentHistoryId;

	public SendLinkRelationApprove(UserExtend info, String parentAddStudentHistoryId) {
		// Java requires the super call first, so the user info reaches BaseSendStudyCenter before
		// the id is stored.
		super(info);
		this.parentAddStudentHistoryId = parentAddStudentHistoryId;
	}

	@Override
	public String apiMethod() {
		return "client.LinkRelationApprove";
	}

	@Override
	protected void createContainer() {
		// One argument only; the user info is not added here.
		sendData.params.add(parentAddStudentHistoryId);
	}

	public void send(ApiReceiveHandler<ReceiveLinkRelationApprove> handler) {
		doApiPost(handler);
	}
}
