/*
 * Submits an error report through "reportWrapper.submitErrorReport". All eight constructor
 * arguments are copied onto one ErrorReport, which createContainer adds as the only param. send
 * then posts it with a ReceiveSubmitErrorReport handler.
 */
package com.teltatro.android.student.model.send.report;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.common.ArrayUtil;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.ErrorReport;
import com.teltatro.android.student.model.receive.report.ReceiveSubmitErrorReport;

import java.util.ArrayList;

public class SendSubmitErrorReport extends BaseSendNoUserExtend{

	private ErrorReport er = new ErrorReport();
	
	public SendSubmitErrorReport(int content_Type,
								String content_ID,
								String book_ID,
								String title,
								String qp_vSeed_ID,
								String message,
								ArrayList<String> uploadedImgs,
								String user_ID) {
		er.content_Type = content_Type;
		er.content_ID = content_ID;
		er.book_ID = book_ID;
		er.title = title;
		// The qp_vSeed_ID argument goes into the entity's qpvSeedId field, whose name differs from
		// the argument, unlike the other fields here.
		er.qpvSeedId = qp_vSeed_ID;
		er.message = message;
		// The image list is not stored as a list; ArrayUtil.join with a "," separator collapses it
		// into one value on the entity.
		er.uploadedImgs = ArrayUtil.join(uploadedImgs, ",");
		er.user_ID = user_ID;
	}
	
	@Override
	public String apiMethod() {
		return "reportWrapper.submitErrorReport";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(er);
	}
	
	public void send(ApiReceiveHandler<ReceiveSubmitErrorReport> handler){
		doApiPost(handler);
	}
}
