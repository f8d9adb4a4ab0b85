/*
 * Builds the request for studyGuideWrapper.questionErrorForUser from a user id, a structure id, a
 * chapter-change type, a date range and a Double named correceBase. User info lives in a local
 * userExtender field that only setUserExtender fills, and the overridden getUserExtend returns
 * that field, so it is null until the setter is called. createContainer sends the six values in an
 * order that differs from the constructor's.
 */
package com.teltatro.android.student.model.send.study.errorquestions;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveQuestionErrorForUser;

public class SendQuestionErrorForUser extends BaseSendClient {
	UserExtend userExtender = null;

	public void setUserExtender(UserExtend userExtender) {
		this.userExtender = userExtender;
	}

	@Override
	public UserExtend getUserExtend() {
		return userExtender;
	}

	String userId;

	String structureId;

	String startDate;

	String endDate;
	int type;
	Double correceBase;

	public SendQuestionErrorForUser(String userId, String structureId,
			ChangeChapterType type, String startDate, String endDate,
			Double correceBase) {
		super();
		this.userId = userId;
		this.structureId = structureId;
		this.startDate = startDate;
		this.endDate = endDate;
		// The type is stored as its int value(), so a null type throws NullPointerException here.
		this.type = type.value();
		this.correceBase = correceBase;
	}

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.questionErrorForUser";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(userId);
		sendData.params.add(structureId);
		sendData.params.add(type);
		sendData.params.add(correceBase);
		sendData.params.add(startDate);
		sendData.params.add(endDate);
	}

	public void send(ApiReceiveHandler<ReceiveQuestionErrorForUser> handler) {
		doApiPost(handler);
	}

}
