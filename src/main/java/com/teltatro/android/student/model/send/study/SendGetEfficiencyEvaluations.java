/*
 * Requests "reportWrapper.getEfficiencyEvaluations" for one section. The user context is handed to
 * BaseSendStudyCenter and the section id is the only param; send posts it to a
 * ReceiveGetEfficiencyEvaluations handler.
 */
package com.teltatro.android.student.model.send.study;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.ReceiveGetEfficiencyEvaluations;

public class SendGetEfficiencyEvaluations extends BaseSendStudyCenter{

	private String sectionId;
	
	public SendGetEfficiencyEvaluations(UserExtend attachUserExtend,String sectionId) {
		super(attachUserExtend);
		this.sectionId = sectionId;
	}

	@Override
	public String apiMethod() {
		return "reportWrapper.getEfficiencyEvaluations";
	}

	@Override
	protected void createContainer() {
		// No null or empty check is made on the section id before it is appended.
		sendData.params.add(sectionId);
	}
	
	public void send(ApiReceiveHandler<ReceiveGetEfficiencyEvaluations> handler){
		doApiPost(handler);
	}
}
