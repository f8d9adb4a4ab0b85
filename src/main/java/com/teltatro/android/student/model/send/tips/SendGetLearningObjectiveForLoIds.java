/*
 * Requests learning objectives for a list of ids. The constructor keeps the id list,
 * createContainer adds it to sendData.params, and send posts through doApiPost with a handler
 * typed for ReceiveGetLearningObjectiveForLoIds.
 */
package com.teltatro.android.student.model.send.tips;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.tips.ReceiveGetLearningObjectiveForLoIds;

import java.util.ArrayList;

public class SendGetLearningObjectiveForLoIds extends BaseSendStudyCenter {

	private ArrayList<String> loIds;

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getLearningObjectiveForLoIds";
	}

	@Override
	protected void createContainer() {
		// The whole list goes in as one value, not one entry per id.
		sendData.params.add(loIds);
	}

	public SendGetLearningObjectiveForLoIds(UserExtend userExtend,ArrayList<String> loIds) {
		super(userExtend);
		this.loIds = loIds;
	}

	public void send(final ApiReceiveHandler<ReceiveGetLearningObjectiveForLoIds> handler) {
		doApiPost(handler);
	}

}
