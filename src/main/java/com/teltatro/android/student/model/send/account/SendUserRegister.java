/*
 * Builds the client.userRegister call. Its only parameter is the Users object held from the
 * constructor, and send posts the call with a ReceiveUserRegister handler.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.Users;
import com.teltatro.android.student.model.receive.account.ReceiveUserRegister;

public class SendUserRegister extends BaseSendNoUserExtend {

	private Users users;

	public SendUserRegister(Users users) {
		this.users = users;
	}

	@Override
	public String apiMethod() {
		return "client.userRegister";
	}

	@Override
	protected void createContainer() {
		// The Users object goes in whole as one parameter, not field by field.
		sendData.params.add(users);
	}

	public void send(ApiReceiveHandler<ReceiveUserRegister> handler) {
		doApiPost(handler);
	}
}
