/*
 * Builds the client.validCheckEmailAndEditEmail call, which carries an email, a check code and a
 * user id. The UserExtend goes to the BaseSendStudyCenter constructor and is not among the
 * parameters. send posts the call with a ReceiveValidCheckEmailAndEditEmail handler.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.account.ReceiveValidCheckEmailAndEditEmail;

public class SendValidCheckEmailAndEditEmail extends BaseSendStudyCenter {

	private String email;
	private String checkCode;
	private String userId;

	public SendValidCheckEmailAndEditEmail(UserExtend info, String email, String checkCode, String userId) {
		super(info);
		this.email = email;
		this.checkCode = checkCode;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.validCheckEmailAndEditEmail";
	}

	@Override
	protected void createContainer() {
		// The order is email, checkCode, userId; swapping these adds changes which value sits at
		// each position.
		sendData.params.add(email);
		sendData.params.add(checkCode);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveValidCheckEmailAndEditEmail> handler) {
		doApiPost(handler);
	}
}
