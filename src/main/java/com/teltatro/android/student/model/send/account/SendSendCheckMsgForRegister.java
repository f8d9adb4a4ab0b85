/*
 * Builds the client.sendCheckMsgForRegister request with only a mobile number;
 * BaseSendNoUserExtend means no UserExtend is passed to the constructor.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveSendCheckMsgForRegister;

public class SendSendCheckMsgForRegister extends BaseSendNoUserExtend {

	private String mobile;

	public SendSendCheckMsgForRegister(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String apiMethod() {
		return "client.sendCheckMsgForRegister";
	}

	@Override
	protected void createContainer() {
		// The number is added unchanged; no format check such as ValidateUtil.isMobileNO is done
		// here.
		sendData.params.add(mobile);
	}

	public void send(ApiReceiveHandler<ReceiveSendCheckMsgForRegister> handler) {
		doApiPost(handler);
	}
}
