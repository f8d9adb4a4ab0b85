/*
 * Builds the client.validCheckMsg call from a mobile number and a check code and posts it with a
 * ReceiveValidCheckMsg handler. It extends BaseSendNoUserExtend, and its constructor takes no
 * UserExtend.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveValidCheckMsg;

public class SendValidCheckMsg extends BaseSendNoUserExtend {

	private String mobile;
	private String checkCode;

	public SendValidCheckMsg(String mobile, String checkCode) {
		this.mobile = mobile;
		this.checkCode = checkCode;
	}

	@Override
	public String apiMethod() {
		return "client.validCheckMsg";
	}

	@Override
	protected void createContainer() {
		// The mobile number goes in first and the check code second.
		sendData.params.add(mobile);
		sendData.params.add(checkCode);
	}

	public void send(ApiReceiveHandler<ReceiveValidCheckMsg> handler) {
		doApiPost(handler);
	}
}
