/*
 * Names the client.getBookStructureObjectArray call, with the isbn as its only parameter. Like the
 * other course lookups that have no handler type, it declares no send method.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendClient;

public class SendGetBookStructureObjectArray extends BaseSendClient {

	private String isbn;

	public SendGetBookStructureObjectArray(String isbn) {
		this.isbn = isbn;
	}

	@Override
	public String apiMethod() {
		return "client.getBookStructureObjectArray";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(isbn);
	}
}
