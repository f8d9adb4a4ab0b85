/*
 * Builds the client.userEditPasswordByOldPassword request from a user id, the new password and the
 * old password, and posts it with the reply typed as ReceiveUserEditPasswordByOldPassword.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveUserEditPasswordByOldPassword;

public class SendUserEditPasswordByOldPassword extends BaseSendClient {

	private String userId;
	private String newPassword;
	private String oldPassword;

	public SendUserEditPasswordByOldPassword(String userId, String newPassword, String oldPassword) {
		this.userId = userId;
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
	}

	@Override
	public String apiMethod() {
		return "client.userEditPasswordByOldPassword";
	}

	@Override
	protected void createContainer() {
		// Order is userId, newPassword, oldPassword, with the new password before the old one; all
		// three are Strings, so a swap would compile yet send the passwords in each other's
		// places.
		sendData.params.add(userId);
		sendData.params.add(newPassword);
		sendData.params.add(oldPassword);
	}

	public void send(ApiReceiveHandler<ReceiveUserEditPasswordByOldPassword> handler) {
		doApiPost(handler);
	}
}
