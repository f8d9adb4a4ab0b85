/*
 * Builds the "reportWrapper.getLoMapWrapper" request. The constructor passes the user context to
 * BaseSendStudyCenter and stores the LO id list. createContainer appends that list and then
 * countNum to sendData.params, and send posts the request with a handler typed for
 * ReceiveGetLoMapWrapper.
 */
package com.teltatro.android.student.model.send.report;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.report.ReceiveGetLoMapWrapper;

import java.util.ArrayList;

public class SendGetLoMapWrapper extends BaseSendStudyCenter{

	/**
	 * The caller's list itself is kept, not a copy, so changes made to it before the container is
	 * built are what gets sent.
	 */
	public ArrayList<String> pointingLoIds;
	
	
	public SendGetLoMapWrapper(UserExtend attachUserExtend,
			ArrayList<String> pointingLoIds) {
		super(attachUserExtend);
		this.pointingLoIds=pointingLoIds;
	}
	
	@Override
	public String apiMethod() {
		return "reportWrapper.getLoMapWrapper";
	}

	/**
	 * This field is public and non-final, so callers can replace the default "2" before the
	 * container is built; whatever it holds always goes in the second param slot.
	 */
	public String countNum="2";
	@Override
	protected void createContainer() {
		sendData.params.add(pointingLoIds);
		sendData.params.add(countNum);
	}
	
	public void send(ApiReceiveHandler<ReceiveGetLoMapWrapper> handler) {
		doApiPost(handler);
	}
}
