package com.teltatro.android.student.model.entity;

/**
 * 类描述:阿里支付信息
 * 
 */
public class AliPayInfo {
	/*
	 * error:错误信息 orderID:订单Id totalFee:订单总价格 orderNumber:订单编号 body:商品描述
	 * subject:商品名称 signString:加密串
	 */
	public String error, orderID, body, subject, signString, orderNumber;
	/**
	 * Boxed Double, so it stays null when no total is set.
	 */
	public Double totalFee;
}
