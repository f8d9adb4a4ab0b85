/*
 * List reply model: result holds TestResultQuestionWrapper items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly, not a copy.
 */
package com.teltatro.android.student.model.receive.study.assignment;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;

import java.util.ArrayList;

public class ReceiveGetTestResultQuestionList extends BaseReceiveList {

    public ArrayList<TestResultQuestionWrapper> result;

    @Override
    public ArrayList<TestResultQuestionWrapper> getResult() {
        return result;
    }
}
