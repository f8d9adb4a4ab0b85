/*
 * List reply model: result holds TestQuestionTypeWrapper items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly.
 */
package com.teltatro.android.student.model.receive.study.assignment;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.TestQuestionTypeWrapper;

import java.util.ArrayList;

public class ReceiveGetTestQuestionTypeBookList extends BaseReceiveList {

    public ArrayList<TestQuestionTypeWrapper> result;

    @Override
    public ArrayList<TestQuestionTypeWrapper> getResult() {
        return result;
    }
}
