/*
 * Builds the client.sendCheckMsgOnly request with only a mobile number; it extends
 * BaseSendNoUserExtend, so no UserExtend is required.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveSendCheckMsgOnly;

public class SendSendCheckMsgOnly extends BaseSendNoUserExtend {

	private String mobile;

	public SendSendCheckMsgOnly(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String apiMethod() {
		return "client.sendCheckMsgOnly";
	}

	@Override
	protected void createContainer() {
		// The number is added unchanged; no format check such as ValidateUtil.isMobileNO is done
		// here.
		sendData.params.add(mobile);
	}

	public void send(ApiReceiveHandler<ReceiveSendCheckMsgOnly> handler) {
		doApiPost(handler);
	}
}
