/*
 * Builds the client.sendMailForEditMail request: the new email and user id become positional
 * params, while the UserExtend goes to BaseSendStudyCenter, and send posts it with the reply typed
 * as ReceiveSendMailForEditMail.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.account.ReceiveSendMailForEditMail;

public class SendSendMailForEditMail extends BaseSendStudyCenter {

	private String email;
	private String userId;

	public SendSendMailForEditMail(UserExtend info, String email, String userId) {
		super(info);
		this.email = email;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.sendMailForEditMail";
	}

	@Override
	protected void createContainer() {
		// Email goes first and user id second; both are Strings, so swapping them would compile
		// yet send the wrong values.
		sendData.params.add(email);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveSendMailForEditMail> handler) {
		doApiPost(handler);
	}
}
