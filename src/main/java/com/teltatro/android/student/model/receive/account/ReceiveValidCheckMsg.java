/*
 * Boolean outcome of checking a verification code; null until assigned.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 验证码校验
 */
public class ReceiveValidCheckMsg extends BaseReceive {

    public Boolean result;
}
