/*
 * Builds a client.sectionJoin request that carries six string params: course ID, class number,
 * class password, user ID, role ID and inviter user ID. The UserExtend is set through
 * setUserExtend rather than passed as a base constructor argument.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendClient;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.course.ReceiveSectionJoin;

public class SendSectionJoin extends BaseSendClient {
	/**
	 * 课程编号;
	 */
	private String courseId;
	/**
	 * 班级编号
	 */
	private String sectionNumber;
	/**
	 * 班级密码
	 */
	private String password;
	/**
	 * 用户编号
	 */
	private String userId;
	/**
	 * 参加角色编号
	 */
	private String roleId;
	/**
	 * 邀请人用户编号
	 */
	private String inviteUserId;

	public SendSectionJoin(String courseId, String sectionNumber,
			String password, String userId, String roleId, String inviteUserId, UserExtend info) {
		setUserExtend(info);
		this.courseId = courseId;
		this.sectionNumber = sectionNumber;
		this.password = password;
		this.userId = userId;
		this.roleId = roleId;
		this.inviteUserId = inviteUserId;
	}

	@Override
	public String apiMethod() {
		return "client.sectionJoin";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(courseId);
		// sectionNumber is already a String, so toString returns the same value. It also means a
		// null sectionNumber throws NullPointerException here, while the other five fields may be
		// null.
		sendData.params.add(sectionNumber.toString());
		sendData.params.add(password);
		sendData.params.add(userId);
		sendData.params.add(roleId);
		sendData.params.add(inviteUserId);
	}

	public void send(ApiReceiveHandler<ReceiveSectionJoin> handler) {
		doApiPost(handler);
	}
}
