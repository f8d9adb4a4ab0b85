/*
 * Outcome of a verification-code check: a success flag and a numeric error code.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:验证码操作结果
 * 
 */
public class CheckMsgResult extends BaseEntity {
	public Boolean successFlag;
	public Integer errorCode;
}
