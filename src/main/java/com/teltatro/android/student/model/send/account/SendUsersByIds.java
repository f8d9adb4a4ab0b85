/*
 * Builds the client.usersByIds call, with the caller's list of user ids as one parameter, and
 * posts it with a ReceiveUsersByIds handler. Unlike most account requests here, it extends
 * BaseSendClient.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveUsersByIds;

import java.util.ArrayList;

public class SendUsersByIds extends BaseSendClient {

	private ArrayList<String> userIds;

	public SendUsersByIds(ArrayList<String> userIds) {
		this.userIds = userIds;
	}

	@Override
	public String apiMethod() {
		return "client.usersByIds";
	}

	@Override
	protected void createContainer() {
		// The list is added as a single parameter, not one entry per id.
		sendData.params.add(userIds);
	}

	public void send(ApiReceiveHandler<ReceiveUsersByIds> handler) {
		doApiPost(handler);
	}
}
