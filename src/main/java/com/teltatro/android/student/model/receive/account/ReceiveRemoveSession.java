/*
 * Boolean outcome of removing the session cookies; null until assigned.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 删除Cookies
 */
public class ReceiveRemoveSession extends BaseReceive {

    public Boolean result;

}
