/*
 * Builds the client.usersInfoEdit call, with the given Users object as its single parameter, and
 * posts it with a ReceiveUsersInfoEdit handler. It extends BaseSendClient, whereas the register
 * call, which also sends a Users object, extends BaseSendNoUserExtend.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.Users;
import com.teltatro.android.student.model.receive.account.ReceiveUsersInfoEdit;

public class SendUsersInfoEdit extends BaseSendClient {

	private Users users;

	public SendUsersInfoEdit(Users users) {
		this.users = users;
	}

	@Override
	public String apiMethod() {
		return "client.usersInfoEdit";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(users);
	}

	public void send(ApiReceiveHandler<ReceiveUsersInfoEdit> handler) {
		doApiPost(handler);
	}
}
