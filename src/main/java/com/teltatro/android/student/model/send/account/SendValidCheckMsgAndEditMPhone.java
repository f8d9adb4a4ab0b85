/*
 * Builds the client.validCheckMsgAndEditMPhone call, which carries a phone number, a check code
 * and a user id. The UserExtend goes to the BaseSendStudyCenter constructor and is not among the
 * parameters. send posts the call with a ReceiveValidCheckMsgAndEditMPhone handler.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.account.ReceiveValidCheckMsgAndEditMPhone;

public class SendValidCheckMsgAndEditMPhone extends BaseSendStudyCenter {

	private String mPhone;
	private String checkCode;
	private String userId;

	public SendValidCheckMsgAndEditMPhone(UserExtend info, String mPhone, String checkCode, String userId) {
		super(info);
		this.mPhone = mPhone;
		this.checkCode = checkCode;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.validCheckMsgAndEditMPhone";
	}

	@Override
	protected void createContainer() {
		// The order is mPhone, checkCode, userId, the same order as the email variant.
		sendData.params.add(mPhone);
		sendData.params.add(checkCode);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveValidCheckMsgAndEditMPhone> handler) {
		doApiPost(handler);
	}
}
