/*
 * Same request as the username lookup, but sent as client.usersByMPhone with the mPhone value as
 * its only parameter.
 */
package com.teltatro.android.student.model.send.account;

public class SendUsersByMPhone extends SendUsersByUsername {

	public SendUsersByMPhone(String mPhone) {
		super(mPhone);
	}

	@Override
	public String apiMethod() {
		return "client.usersByMPhone";
	}
}
