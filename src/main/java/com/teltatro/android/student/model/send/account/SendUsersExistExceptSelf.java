/*
 * Builds the client.usersExistExceptSelf call. The UserExtend passed first goes to the
 * BaseSendStudyCenter constructor. mPhone and userId become the call's two parameters, and send
 * posts the call with a ReceiveUsersExistExceptSelf handler.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.account.ReceiveUsersExistExceptSelf;

public class SendUsersExistExceptSelf extends BaseSendStudyCenter {

	private String mPhone;
	private String userId;

	public SendUsersExistExceptSelf(UserExtend info, String mPhone, String userId) {
		super(info);
		this.mPhone = mPhone;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.usersExistExceptSelf";
	}

	@Override
	protected void createContainer() {
		// mPhone goes first and userId second, matching the constructor's order after info.
		sendData.params.add(mPhone);
		sendData.params.add(userId);
	}

	public void send(ApiReceiveHandler<ReceiveUsersExistExceptSelf> handler) {
		doApiPost(handler);
	}
}
