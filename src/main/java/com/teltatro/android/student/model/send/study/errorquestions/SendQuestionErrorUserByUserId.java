/*
 * Builds the request for studyGuideWrapper.questionErrorUserByUserId from a user id, a date range
 * and a Double correceBase. User info comes only from setUserExtender, which fills the field that
 * the overridden getUserExtend returns, so that getter yields null until the setter runs.
 */
package com.teltatro.android.student.model.send.study.errorquestions;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveQuestionErrorUserByUserId;

public class SendQuestionErrorUserByUserId extends BaseSendClient {
	UserExtend userExtender = null;

	public void setUserExtender(UserExtend userExtender) {
		this.userExtender = userExtender;
	}

	@Override
	public UserExtend getUserExtend() {
		return userExtender;
	}

	String userId;

	String startDate;

	String endDate;

	Double correceBase;




	public SendQuestionErrorUserByUserId(String userId, String startDate,
			String endDate, Double correceBase) {
		super();
		this.userId = userId;
		this.startDate = startDate;
		this.endDate = endDate;
		this.correceBase = correceBase;
	}

	@Override
	public String apiMethod() {
		return "studyGuideWrapper.questionErrorUserByUserId";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(userId);
		// correceBase goes second, ahead of the dates, although the constructor takes it last.
		sendData.params.add(correceBase);
		sendData.params.add(startDate);
		sendData.params.add(endDate);
	}

	public void send(ApiReceiveHandler<ReceiveQuestionErrorUserByUserId> handler) {
		doApiPost(handler);
	}

}
