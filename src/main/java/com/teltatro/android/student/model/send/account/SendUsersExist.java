/*
 * Builds the client.usersExist call from one userName parameter and posts it with a
 * ReceiveUsersExist handler. It has the same shape as the username lookup but is a separate class,
 * so a change to one does not reach the other.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveUsersExist;

public class SendUsersExist extends BaseSendNoUserExtend {

	private String userName;

	public SendUsersExist(String userName) {
		this.userName = userName;
	}

	@Override
	public String apiMethod() {
		return "client.usersExist";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(userName);
	}

	public void send(ApiReceiveHandler<ReceiveUsersExist> handler) {
		doApiPost(handler);
	}
}
