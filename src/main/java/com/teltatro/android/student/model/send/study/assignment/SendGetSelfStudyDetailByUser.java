/*
 * Requests "reportWrapper.getSelfStudyDetailByUser" for a user over a date span. The constructor
 * turns both Calendar arguments into strings with DateUtil.calendarToString right away, so later
 * changes to those Calendar objects do not reach the request. createContainer adds the user id,
 * start date and end date through addParam.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveGetSelfStudyDetailByUser;

import java.util.Calendar;

public class SendGetSelfStudyDetailByUser extends BaseSendStudyCenter{

	private String userId;
	/**
	 * The dates are stored already formatted, not as Calendar objects.
	 */
	private String startDate;
	private String endDate;
	
	@Override
	public String apiMethod() {
		return "reportWrapper.getSelfStudyDetailByUser";
	}

	@Override
	protected void createContainer() {
		// The order is user id, start date, end date; no check is made that the start comes before
		// the end.
		addParam(userId);
		addParam(startDate);
		addParam(endDate);
	}
	
	public SendGetSelfStudyDetailByUser(UserExtend userExtend,String userId,Calendar day, Calendar day2) {
		super(userExtend);
		this.userId = userId;
		// day becomes the start date and day2 the end date, so swapping the arguments swaps the
		// span's bounds.
		this.startDate=DateUtil.calendarToString(day);
		this.endDate = DateUtil.calendarToString(day2);
	}
	
	public void send(ApiReceiveHandler<ReceiveGetSelfStudyDetailByUser> handler) {
		doApiPost(handler);
	}
}
