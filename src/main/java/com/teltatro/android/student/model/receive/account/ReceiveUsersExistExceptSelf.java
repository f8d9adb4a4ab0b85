/*
 * Boolean outcome of the username check that leaves out the current user.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 修改用户名时，除了自己外是否存在
 */
public class ReceiveUsersExistExceptSelf extends BaseReceive {

    public Boolean result;
}
