/*
 * Builds a client.querySection request from eleven search values. The constructor passes each one
 * straight into a field, and createContainer adds the fields to sendData.params in declaration
 * order.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.course.ReceiveQuerySection;

/**
 * 跟据查询条件，查询班级情况
 * 
 * 
 */
public class SendQuerySection extends BaseSendNoUserExtend {
	String id;
	String courseId;
	String sectionName;
	/**
	 * The numeric criteria are boxed Integer rather than int, so each of them may be null, and a
	 * null is added to params as is.
	 */
	Integer sectionNumber;
	Integer createDateBegin;
	Integer createDateEnd;
	Integer userId;
	Integer flag;
	Integer openFlag;
	Integer passwordFlag;
	String password;

	@Override
	public String apiMethod() {
		return "client.querySection";
	}

	@Override
	protected void createContainer() {
		// These eleven adds must stay in this order, which matches the constructor's argument
		// order. Swapping two entries of the same type, such as flag and openFlag, would still
		// compile but would send each value in the other's slot.
		sendData.params.add(id);
		sendData.params.add(courseId);
		sendData.params.add(sectionName);
		sendData.params.add(sectionNumber);
		sendData.params.add(createDateBegin);
		sendData.params.add(createDateEnd);
		sendData.params.add(userId);
		sendData.params.add(flag);
		sendData.params.add(openFlag);
		sendData.params.add(passwordFlag);
		sendData.params.add(password);
	}

	public SendQuerySection(String id, String courseId, String sectionName,
			Integer sectionNumber, Integer createDateBegin,
			Integer createDateEnd, Integer userId, Integer flag,
			Integer openFlag, Integer passwordFlag, String password) {
		this.id = id;
		this.courseId = courseId;
		this.sectionName = sectionName;
		this.sectionNumber = sectionNumber;
		this.createDateBegin = createDateBegin;
		this.createDateEnd = createDateEnd;
		this.userId = userId;
		this.flag = flag;
		this.openFlag = openFlag;
		this.passwordFlag = passwordFlag;
		this.password = password;
	}

	public void send(ApiReceiveHandler<ReceiveQuerySection> handler) {
		doApiPost(handler);
	}
}
