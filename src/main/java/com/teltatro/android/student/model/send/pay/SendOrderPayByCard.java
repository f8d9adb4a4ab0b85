/*
 * Builds a client.orderPayByCard request that sends an order ID and then a card code, with the
 * UserExtend handed to the base constructor; here UserExtend comes after the two strings in the
 * argument list.
 */
package com.teltatro.android.student.model.send.pay;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.pay.ReceiveOrderPayByCard;

public class SendOrderPayByCard extends BaseSendStudyCenter {

	// 订单编号
	private String orderId;

	// 点卡编号
	private String cardCode;

	public SendOrderPayByCard(String orderId, String cardCode, UserExtend info) {
		super(info);
		this.orderId = orderId;
		this.cardCode = cardCode;
	}

	@Override
	public String apiMethod() {
		return "client.orderPayByCard";
	}

	@Override
	protected void createContainer() {
		// The order ID goes before the card code. Both are Strings, so swapping these lines would
		// still compile but would send each value in the other's slot.
		sendData.params.add(orderId);
		sendData.params.add(cardCode);
	}

	public void send(ApiReceiveHandler<ReceiveOrderPayByCard> handler) {
		doApiPost(handler);
	}
}
