/*
 * Integer codes identifying the two payment methods.
 */
package com.teltatro.android.student.bll;

/**
 * 支付类型
 */
public class PaymentMethodBll{
	public static final int paymentMethodAlyPay=1;// 支付宝移动支付
	public static final int paymentMethodTeltaTro=3;// 平测学支付
}
