/*
 * Requests "studyGuideWrapper.getTestQuestionTypeBookList" for one book id, with the user context
 * given to BaseSendStudyCenter. createContainer adds the book id as the only param, and send posts
 * to a ReceiveGetTestQuestionTypeBookList handler.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetTestQuestionTypeBookList;

public class SendGetTestQuestionTypeBookList extends BaseSendStudyCenter{

	String bookId;
	
	/**
	 * Unlike most sibling requests, the user context comes last in the argument list.
	 */
	public SendGetTestQuestionTypeBookList(String bookId,UserExtend attachUserExtend) {
		super(attachUserExtend);
		this.bookId=bookId;
	}

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getTestQuestionTypeBookList";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(bookId);
	}
	
	public void send(ApiReceiveHandler<ReceiveGetTestQuestionTypeBookList> handler) {
		doApiPost(handler);
	}
}
