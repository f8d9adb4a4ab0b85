/*
 * List wrapper for parent-add-student history records. getResult returns the same list object
 * stored in result, so a change made through either one is seen by the other.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.ParentAddStudentHistory;

import java.util.ArrayList;

/**
 * 给家长端使用，获取全平台待家长认证的数据
 */
public class ReceiveQueryParentAddStudentHistory extends
        BaseReceiveList {

    public ArrayList<ParentAddStudentHistory> result;

    @Override
    public ArrayList<ParentAddStudentHistory> getResult() {
        return this.result;
    }

}
