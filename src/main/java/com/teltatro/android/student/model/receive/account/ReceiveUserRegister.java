/*
 * Boolean outcome of registering a user; null until assigned.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 用户注册
 */
public class ReceiveUserRegister extends BaseReceive {

    public Boolean result;
}
