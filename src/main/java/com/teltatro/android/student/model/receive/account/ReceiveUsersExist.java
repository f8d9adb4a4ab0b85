/*
 * Boolean outcome of the check for an existing username; null until assigned.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 校验用户名是否已经存在
 */
public class ReceiveUsersExist extends BaseReceive {

    public Boolean result;
}
