/*
 * Packages a list of question results, an analysis flag and a doType string into a request for the
 * offline submission method. The reply handler uses the same ReceiveSubmitOnlineQuestions type as
 * the online request. The constructor stores the values, createContainer copies them into
 * sendData.params, and send passes the handler to doApiPost from BaseSendStudyCenter.
 */
package com.teltatro.android.student.model.send.study.knowledge;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;

import java.util.ArrayList;

/**
 * Builds a request that submits question results, an analysis flag and doType via
 * submission.submitOfflineQuestions.
 */
public class SendSubmitOfflineQuestions extends BaseSendStudyCenter {

	ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers;
	/**
	 * The only constructor assigns this field and doType, even when given null, so an instance
	 * never keeps these defaults once built.
	 */
	Boolean analysisLoFlag = true;
	String doType = "2";

	public SendSubmitOfflineQuestions(UserExtend userExtend,
			ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers,
			Boolean analysisLoFlag, String doType) {
		super(userExtend);
		this.testResultQuestionWrappers = testResultQuestionWrappers;
		this.analysisLoFlag = analysisLoFlag;
		this.doType = doType;
	}

	@Override
	protected void createContainer() {
		// The values are added in a fixed order: the question list, then the flag, then doType.
		sendData.params.add(testResultQuestionWrappers);
		sendData.params.add(analysisLoFlag);
		sendData.params.add(doType);
	}

	public void send(ApiReceiveHandler<ReceiveSubmitOnlineQuestions> handler) {
		doApiPost(handler);
	}

	@Override
	public String apiMethod() {
		return "submission.submitOfflineQuestions";
	}

}
