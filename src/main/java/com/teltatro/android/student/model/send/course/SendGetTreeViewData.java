/*
 * Names the client.getTreeViewData call. The UserExtend goes to the BaseSendStudyCenter
 * constructor, and isbn, flag and userId become the call's three parameters. It declares no send
 * method.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.model.entity.UserExtend;

public class SendGetTreeViewData extends BaseSendStudyCenter {

	private String isbn;
	private boolean flag;
	private String userId;

	public SendGetTreeViewData(UserExtend info, String isbn, boolean flag, String userId) {
		super(info);
		this.isbn = isbn;
		this.flag = flag;
		this.userId = userId;
	}

	@Override
	public String apiMethod() {
		return "client.getTreeViewData";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(isbn);
		// flag goes in as a boolean, between isbn and userId.
		sendData.params.add(flag);
		sendData.params.add(userId);
	}
}
