/*
 * Boolean outcome of checking the code and changing the phone in one step.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 校验验证码，修改手机
 */
public class ReceiveValidCheckMsgAndEditMPhone extends BaseReceive {

    public Boolean result;
}
