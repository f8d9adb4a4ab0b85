/*
 * Builds a client.queryAliPayOrderState request with one param, the order number, using the
 * UserExtend passed to the base constructor. send gives doApiPost a handler typed for
 * ReceiveQueryAliPayOrderState.
 */
package com.teltatro.android.student.model.send.pay;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.pay.ReceiveQueryAliPayOrderState;

public class SendQueryAliPayOrderState extends BaseSendStudyCenter {

	/**
	 * This field is package-private and set only in the constructor; a null order number is not
	 * checked and goes into params as null.
	 */
	String orderNumber;

	public SendQueryAliPayOrderState(UserExtend info, String orderNumber) {
		super(info);
		this.orderNumber = orderNumber;
	}

	@Override
	public String apiMethod() {
		return "client.queryAliPayOrderState";
	}

	@Override
	protected void createContainer() {
		sendData.params.add(orderNumber);
	}

	public void send(ApiReceiveHandler<ReceiveQueryAliPayOrderState> handler) {
		doApiPost(handler);
	}
}
