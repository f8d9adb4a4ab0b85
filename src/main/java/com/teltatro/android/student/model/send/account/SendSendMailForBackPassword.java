/*
 * Builds the client.sendMailForBackPassword request from a user name and a user id, with no
 * UserExtend needed, and posts it with the reply typed as ReceiveSendMailForBackPassword.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveSendMailForBackPassword;

public class SendSendMailForBackPassword extends BaseSendNoUserExtend {

	private String userName;
	private String userId;

	public SendSendMailForBackPassword(String userName, String userId) {
		this.userName = userName;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.sendMailForBackPassword";
	}

	@Override
	protected void createContainer() {
		// User name goes first and user id second; both are Strings, so swapping them would
		// compile yet send the wrong values.
		sendData.params.add(userName);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveSendMailForBackPassword> handler) {
		doApiPost(handler);
	}
}
