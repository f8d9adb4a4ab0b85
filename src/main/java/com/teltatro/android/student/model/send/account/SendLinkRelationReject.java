package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.account.ReceiveLinkRelationApprove;

/**
 * Builds the client.linkRelationReject request for one parent-add-student history record; it
 * mirrors the approve request, sending the constructor's id as the single positional param through
 * the inherited doApiPost.
 */
public class SendLinkRelationReject extends BaseSendStudyCenter {

	private String parentAddStudentHistoryId;

	/**
	 * Java requires the super call first, so BaseSendStudyCenter gets the user info before the
	 * history id is kept.
	 */
	public SendLinkRelationReject(UserExtend info, String parentAddStudentHistoryId) {
		super(info);
		this.parentAddStudentHistoryId = parentAddStudentHistoryId;
	}

	@Override
	public String apiMethod() {
		return "client.linkRelationReject";
	}

	@Override
	protected void createContainer() {
		// One argument only; the user info is not added to params here.
		sendData.params.add(parentAddStudentHistoryId);
	}

	// 拒绝的回复与同意的回复同形，按 ReceiveLinkRelationApprove 解析
	public void send(ApiReceiveHandler<ReceiveLinkRelationApprove> handler) {
		doApiPost(handler);
	}
}
