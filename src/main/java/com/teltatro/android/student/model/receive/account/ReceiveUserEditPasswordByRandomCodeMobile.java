/*
 * Boolean outcome of changing the password with a phone code; null until assigned.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 通过手机验证码修改密码
 */
public class ReceiveUserEditPasswordByRandomCodeMobile extends BaseReceive {

    public Boolean result;
}
