/*
 * Boolean outcome of mailing a code for an email change; null until assigned.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 发送验证码到邮箱，用于修改邮箱
 */
public class ReceiveSendMailForEditMail extends BaseReceive {

    public Boolean result;
}
