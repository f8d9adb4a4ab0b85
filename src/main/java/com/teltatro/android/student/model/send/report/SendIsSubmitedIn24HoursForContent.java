/*
 * Asks "reportWrapper.isSubmitedIn24HoursForContent" about one piece of content. The constructor
 * packs the content type, content id and book id into a single ErrorReport, which createContainer
 * adds as the only param before send posts it.
 */
package com.teltatro.android.student.model.send.report;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.ErrorReport;
import com.teltatro.android.student.model.receive.report.ReceiveIsSubmitedIn24HoursForContent;

public class SendIsSubmitedIn24HoursForContent extends BaseSendNoUserExtend{

	/**
	 * Only the three fields set in the constructor are filled; every other ErrorReport field keeps
	 * whatever default that class gives it.
	 */
	private ErrorReport er = new ErrorReport();
	
	public SendIsSubmitedIn24HoursForContent(int content_Type,String content_ID,String book_ID) {
		er.content_Type = content_Type;
		er.content_ID = content_ID;
		er.book_ID = book_ID;
	}
	
	@Override
	public String apiMethod() {
		return "reportWrapper.isSubmitedIn24HoursForContent";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(er);
	}
	
	public void send(ApiReceiveHandler<ReceiveIsSubmitedIn24HoursForContent> handler) {
		doApiPost(handler);
	}
}
