/*
 * Builds the client.queryParentAddStudentHistory request from five filter values captured by the
 * constructor and sends them as positional params, with the reply typed as
 * ReceiveQueryParentAddStudentHistory.
 */
package com.teltatro.android.student.model.send.account;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.account.ReceiveQueryParentAddStudentHistory;

public class SendQueryParentAddStudentHistory extends BaseSendStudyCenter {

	private String iD;
	private String parentUserID;
	private String studentUserID;
	/**
	 * Boxed Integers, so state and readState can be null rather than forced to zero.
	 */
	private Integer state;
	private Integer readState;

	public SendQueryParentAddStudentHistory(UserExtend info, String iD, String parentUserID, String studentUserID, Integer state, Integer readState) {
		super(info);
		this.iD = iD;
		this.parentUserID = parentUserID;
		this.studentUserID = studentUserID;
		this.state = state;
		this.readState = readState;
	}

	@Override
	public String apiMethod() {
		return "client.queryParentAddStudentHistory";
	}

	@Override
	protected void createContainer() {
		// Order must stay iD, parentUserID, studentUserID, state, readState since params are
		// matched by position; a null value is still added and keeps its slot, so five params are
		// always sent.
		sendData.params.add(iD);
		sendData.params.add(parentUserID);
		sendData.params.add(studentUserID);
		sendData.params.add(state);
		sendData.params.add(readState);
	}

	public void send(ApiReceiveHandler<ReceiveQueryParentAddStudentHistory> handler) {
		doApiPost(handler);
	}
}
