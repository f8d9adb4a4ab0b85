/*
 * List reply model: result holds TestResultWrapper items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly.
 */
package com.teltatro.android.student.model.receive.study;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.TestResultWrapper;

import java.util.ArrayList;

public class ReceiveTestResultByAssignmentIds extends BaseReceiveList {

    public ArrayList<TestResultWrapper> result;

    @Override
    public ArrayList<TestResultWrapper> getResult() {
        return result;
    }
}
