/*
 * Builds the client.getApiVersionByCPType call, which needs no constructor input. Its two
 * parameters are read from Config.clientType and Config.productType when createContainer runs.
 * send posts the call with a ReceiveGetApiVersionByCPType handler.
 */
package com.teltatro.android.student.model.send.apiversion;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.apiversion.ReceiveGetApiVersionByCPType;

/**
 * 按客户端类型、产品类型取最新版本
 */
public class SendGetApiVersionByCPType extends BaseSendNoUserExtend {

	@Override
	public String apiMethod() {
		return "client.getApiVersionByCPType";
	}

	@Override
	protected void createContainer() {
		// The client type comes before the product type.
		sendData.params.add(Config.clientType);
		sendData.params.add(Config.productType);
	}

	public void send(ApiReceiveHandler<ReceiveGetApiVersionByCPType> handler) {
		doApiPost(handler);
	}
}
