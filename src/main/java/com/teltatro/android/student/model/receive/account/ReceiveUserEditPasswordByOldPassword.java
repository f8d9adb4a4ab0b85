/*
 * Boolean outcome of checking the old password during a password change.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 用户修改密码时，先校验密码
 */
public class ReceiveUserEditPasswordByOldPassword extends BaseReceive {

    public Boolean result;
}
