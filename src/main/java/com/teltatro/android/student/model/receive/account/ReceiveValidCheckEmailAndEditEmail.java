/*
 * Boolean outcome of checking the code and changing the email in one step.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 校验验证码，修改邮箱
 */
public class ReceiveValidCheckEmailAndEditEmail extends BaseReceive {

    public Boolean result;
}
