/*
 * Builds a client.queryCanJoinCourseIDList request with two params: a course name, and the user ID
 * read from the saved login info when the object is constructed.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.course.ReceiveQueryCanJoinCourseIDList;

/**
 * 通过课程名称，用户者号查出可以加入的班级ID列表
 * 
 */
public class SendQueryCanJoinCourseIDList extends BaseSendNoUserExtend {
	String couseName;
	String userID;

	public SendQueryCanJoinCourseIDList(String couseName) {
		// An empty course name, as judged by Util.stringIsEmpty, is stored and sent as null rather
		// than as the empty string.
		if (Util.stringIsEmpty(couseName)) {
			this.couseName = null;
		} else {
			this.couseName = couseName;
		}
		UserExtend temp = Util.readLoginInfo();
		// If no login info is stored, userID stays null and the request goes out with a null
		// second param.
		if (temp != null) {
			userID = temp.userId;
		} else {
			userID = null;
		}
	}

	@Override
	public String apiMethod() {
		return "client.queryCanJoinCourseIDList";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(couseName);
		sendData.params.add(userID);
	}

	public void send(ApiReceiveHandler<ReceiveQueryCanJoinCourseIDList> handler) {
		doApiPost(handler);
	}

}
