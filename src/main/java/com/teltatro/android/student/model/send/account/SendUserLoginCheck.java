/*
 * Builds the client.userLoginCheck call. The account and password given to the constructor become
 * its two parameters, and send posts the call with a handler typed for ReceiveUserLoginCheck.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveUserLoginCheck;

public class SendUserLoginCheck extends BaseSendNoUserExtend {

	private String userAccount;
	private String userPassword;

	public SendUserLoginCheck(String userAccount, String userPassword) {
		this.userAccount = userAccount;
		this.userPassword = userPassword;
	}

	@Override
	public String apiMethod() {
		return "client.userLoginCheck";
	}

	@Override
	protected void createContainer() {
		// The account goes in first and the password second, matching the constructor's order.
		sendData.params.add(userAccount);
		sendData.params.add(userPassword);
	}

	public void send(ApiReceiveHandler<ReceiveUserLoginCheck> handler) {
		doApiPost(handler);
	}
}
