/*
 * Boolean outcome of sending a phone verification code; null until assigned.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 发送手机验证码
 */
public class ReceiveSendCheckMsgOnly extends BaseReceive {

    public Boolean result;
}
