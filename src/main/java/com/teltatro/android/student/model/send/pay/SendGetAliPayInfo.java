/*
 * Builds a client.getAliPayInfo request for a user and a class. It sends user ID, class ID and a
 * trade-log flag in that order, with the UserExtend given to the base constructor.
 */
package com.teltatro.android.student.model.send.pay;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.pay.ReceiveGetAliPayInfo;

public class SendGetAliPayInfo extends BaseSendStudyCenter {

	String userId;
	String sectionId;
	/**
	 * The constructor always overwrites the false initializer. The primitive boolean is boxed when
	 * added to params, so this param can never be null.
	 */
	boolean createTradeLogFlag = false;
	
	public SendGetAliPayInfo(UserExtend info, String userId, String sectionId, boolean createTradeLogFlag) {
		super(info);
		this.userId = userId;
		this.sectionId = sectionId;
		this.createTradeLogFlag = createTradeLogFlag;
	}

	@Override
	public String apiMethod() {
		return "client.getAliPayInfo";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(userId);
		sendData.params.add(sectionId);
		sendData.params.add(createTradeLogFlag);
	}

	public void send(ApiReceiveHandler<ReceiveGetAliPayInfo> handler) {
		doApiPost(handler);
	}
}
