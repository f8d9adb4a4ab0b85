/*
 * Names getBookById on studyGuideWrapper rather than client, with the book id as its only
 * parameter. It declares no typed send method.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendClient;

public class SendGetBookById extends BaseSendClient {

	private String bookId;

	public SendGetBookById(String bookId) {
		this.bookId = bookId;
	}

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getBookById";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(bookId);
	}
}
