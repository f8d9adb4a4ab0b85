/*
 * Carries a single Users object for a username lookup, not a list of them.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.Users;

/**
 * 用户名查询用户信息
 */
public class ReceiveUsersByUsername extends BaseReceive {

    public Users result;
}
