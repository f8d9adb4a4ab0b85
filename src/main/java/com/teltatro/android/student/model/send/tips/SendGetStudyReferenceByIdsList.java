/*
 * Requests study references for a list of ids, following the same steps as the learning-objective
 * request: store the ids, add them to sendData.params in createContainer, then post with
 * doApiPost.
 */
package com.teltatro.android.student.model.send.tips;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.tips.ReceiveGetStudyReferenceByIdsList;

import java.util.ArrayList;

public class SendGetStudyReferenceByIdsList extends BaseSendStudyCenter {
	private ArrayList<String> ids;

	public SendGetStudyReferenceByIdsList(UserExtend userExtend, ArrayList<String> ids) {
		super(userExtend);
		this.ids = ids;
	}

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.getStudyReferenceByIdsList";
	}

	@Override
	protected void createContainer() {
		// Adds the list itself as one parameter; a null or empty list is passed on unchanged.
		sendData.params.add(ids);
	}

	public void send(final ApiReceiveHandler<ReceiveGetStudyReferenceByIdsList> handler) {
		doApiPost(handler);
	}

}
