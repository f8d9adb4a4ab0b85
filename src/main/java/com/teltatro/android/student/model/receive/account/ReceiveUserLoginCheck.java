/*
 * Carries a UserExtend object as the login check's result, not a plain success flag.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.UserExtend;

/**
 * 用户登录校验
 */
public class ReceiveUserLoginCheck extends BaseReceive {

    public UserExtend result;
}
