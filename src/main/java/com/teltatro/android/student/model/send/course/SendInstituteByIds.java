/*
 * Names the client.instituteByIds call, with the list of ids as one parameter. It declares no
 * typed send method.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendClient;

import java.util.ArrayList;

public class SendInstituteByIds extends BaseSendClient {

	private ArrayList<String> ids;

	public SendInstituteByIds(ArrayList<String> ids) {
		this.ids = ids;
	}

	@Override
	public String apiMethod() {
		return "client.instituteByIds";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(ids);
	}
}
