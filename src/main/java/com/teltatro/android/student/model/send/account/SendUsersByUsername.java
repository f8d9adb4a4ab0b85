/*
 * Builds the client.usersByUsername call from one string parameter, and send posts it with a
 * ReceiveUsersByUsername handler. The email and mPhone lookups subclass it and change only
 * apiMethod, so edits to createContainer or send affect all three.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveUsersByUsername;

public class SendUsersByUsername extends BaseSendNoUserExtend {

	private String userName;

	public SendUsersByUsername(String userName) {
		this.userName = userName;
	}

	@Override
	public String apiMethod() {
		return "client.usersByUsername";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(userName);
	}

	public void send(ApiReceiveHandler<ReceiveUsersByUsername> handler) {
		doApiPost(handler);
	}
}
