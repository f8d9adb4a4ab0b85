/*
 * Boolean outcome of editing user information; null until assigned.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 修改用户信息
 */
public class ReceiveUsersInfoEdit extends BaseReceive {

    public Boolean result;

}
