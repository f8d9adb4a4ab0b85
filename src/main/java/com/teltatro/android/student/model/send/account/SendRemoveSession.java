/*
 * Builds a session removal request carrying only the session id, with the reply typed as
 * ReceiveRemoveSession.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.account.ReceiveRemoveSession;

public class SendRemoveSession extends BaseSendClient {

	private String sessionID;

	public SendRemoveSession(String sessionID) {
		this.sessionID = sessionID;
	}

	@Override
	public String apiMethod() {
		// Uses the api. prefix, unlike the client. methods of the other account requests here.
		return "api.removeSession";
	}

	@Override
	protected void createContainer() {
		// Single positional argument; a null id would still be added.
		sendData.params.add(sessionID);
	}

	public void send(ApiReceiveHandler<ReceiveRemoveSession> handler) {
		doApiPost(handler);
	}
}
