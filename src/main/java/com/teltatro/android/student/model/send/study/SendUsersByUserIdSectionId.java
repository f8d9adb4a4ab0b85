/*
 * Requests "client.usersByUserIdSectionId" through BaseSendClient with no UserExtend. The user id
 * and section id captured by the constructor are appended in that order, and send posts to a
 * ReceiveUsersByUserIdSectionId handler.
 */
package com.teltatro.android.student.model.send.study;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.study.ReceiveUsersByUserIdSectionId;

public class SendUsersByUserIdSectionId extends BaseSendClient{

	/**
	 * These fields are package-private, so other classes in the same package can read or overwrite
	 * them before the container is built.
	 */
	String userId;
	String sectionId;
	
	@Override
	public String apiMethod() {
		return "client.usersByUserIdSectionId";
	}

	public SendUsersByUserIdSectionId(String userId,String sectionId) {
		this.userId = userId;
		this.sectionId = sectionId;
	}
	
	@Override
	protected void createContainer() {
		sendData.params.add(userId);
		sendData.params.add(sectionId);
	}

	public void send(ApiReceiveHandler<ReceiveUsersByUserIdSectionId> handler) {
		doApiPost(handler);
	}
}
