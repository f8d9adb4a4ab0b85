/*
 * Boolean outcome of mailing a password reset for a username; null until assigned.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 根据用户名，发邮件重置密码
 */
public class ReceiveSendMailForBackPassword extends BaseReceive {

    public Boolean result;
}
