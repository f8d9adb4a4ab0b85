/*
 * Builds the client.userEditPasswordByRandomCodeMobile request from a user id, the new password
 * and a check code, with no UserExtend needed, and posts it with the reply typed as
 * ReceiveUserEditPasswordByRandomCodeMobile.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveUserEditPasswordByRandomCodeMobile;

public class SendUserEditPasswordByRandomCodeMobile extends BaseSendNoUserExtend {

	private String userId;
	private String newPassword;
	private String checkCode;

	public SendUserEditPasswordByRandomCodeMobile(String userId, String newPassword, String checkCode) {
		this.userId = userId;
		this.newPassword = newPassword;
		this.checkCode = checkCode;
	}

	@Override
	public String apiMethod() {
		return "client.userEditPasswordByRandomCodeMobile";
	}

	@Override
	protected void createContainer() {
		// Order is userId, newPassword, checkCode because params are positional; all three are
		// Strings, so swapping the password and the code would compile yet send each value in the
		// other's slot.
		sendData.params.add(userId);
		sendData.params.add(newPassword);
		sendData.params.add(checkCode);
	}

	public void send(ApiReceiveHandler<ReceiveUserEditPasswordByRandomCodeMobile> handler) {
		doApiPost(handler);
	}
}
