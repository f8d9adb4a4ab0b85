/*
 * Builds the client.getAllPublishSubject call and posts it with a ReceiveGetAllPublishSubject
 * handler.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.course.ReceiveGetAllPublishSubject;

public class SendGetAllPublishSubject extends BaseSendNoUserExtend {

	@Override
	public String apiMethod() {
		return "client.getAllPublishSubject";
	}

	/**
	 * Left empty because the call takes no parameters, so nothing is added to sendData.params.
	 */
	@Override
	protected void createContainer() {
	}

	public void send(ApiReceiveHandler<ReceiveGetAllPublishSubject> handler) {
		doApiPost(handler);
	}
}
