/*
 * List wrapper for Users records looked up by ID. getResult returns the same list under a raw
 * ArrayList type, so callers must cast its elements to Users.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.Users;

import java.util.ArrayList;

/**
 * 根据用户ID列表，批量查询用户信息
 */
public class ReceiveUsersByIds extends BaseReceiveList {

    public ArrayList<Users> result;

    @Override
    public ArrayList getResult() {
        return this.result;
    }


}
