/*
 * Builds the client.instituteIdsMyList request, whose single positional argument is the user id
 * given to the constructor.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendClient;

public class SendInstituteIdsMyList extends BaseSendClient {

	private String userId;

	public SendInstituteIdsMyList(String userId) {
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.instituteIdsMyList";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(userId);
	}
}
