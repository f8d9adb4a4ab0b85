/*
 * Builds the request for client.getAchieveStandard with a test id followed by an Integer state,
 * the user info going to the base constructor; send posts through doApiPost with a
 * ReceiveGetAchieveStandard handler.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetAchieveStandard;

public class SendGetAchieveStandard extends BaseSendStudyCenter{

	private String testId;
	/**
	 * Boxed Integer, so a null state is stored and passed to add as null.
	 */
	private Integer state;

	@Override
	public String apiMethod() {
		return "client.getAchieveStandard";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(testId);
		sendData.params.add(state);
		
	}
	
	public SendGetAchieveStandard(UserExtend userExtend,String testId,Integer state) {
		super(userExtend);
		this.testId = testId;
		this.state = state;
	}

	public void send(ApiReceiveHandler<ReceiveGetAchieveStandard> handler){
		doApiPost(handler);
	}
}
