/*
 * Looks users up by email through client.usersByEmail, reusing the username request's single
 * parameter and its ReceiveUsersByUsername handler.
 */
package com.teltatro.android.student.model.send.account;

public class SendUsersByEmail extends SendUsersByUsername {

	public SendUsersByEmail(String email) {
		super(email);
	}

	@Override
	public String apiMethod() {
		return "client.usersByEmail";
	}
}
