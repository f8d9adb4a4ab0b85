/*
 * List reply model: result holds Assignment items, and getResult overrides the BaseReceiveList
 * accessor to return that same field directly.
 */
package com.teltatro.android.student.model.receive.study.assignment;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.Assignment;

import java.util.ArrayList;

public class ReceiveAssignmentByIds extends BaseReceiveList {

    public ArrayList<Assignment> result;

    @Override
    public ArrayList<Assignment> getResult() {
        return result;
    }
}
