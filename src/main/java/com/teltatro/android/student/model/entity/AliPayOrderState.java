/*
 * Holds the result of a payment status query for one order: the trade status, order number,
 * success flag and error text.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:阿里支付订单状态
 * 
 */
public class AliPayOrderState extends BaseEntity {
	/*
	 * trade_status:订单状态 orderNumber:订单编号 successFlag:供应端返回调用是否成功
	 * errorMsg:错误信息
	 */
	public String trade_status, orderNumber, errorMsg;
	public Boolean successFlag;
}
