/*
 * List reply model: result holds TestResultQuestionReportWrapper items, and getResult overrides
 * the BaseReceiveList accessor to return that same field directly, not a copy of it.
 */
package com.teltatro.android.student.model.receive.study.errorquestions;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.TestResultQuestionReportWrapper;

import java.util.ArrayList;

public class ReceiveQuestionErrorUserByUserId extends BaseReceiveList {

    public ArrayList<TestResultQuestionReportWrapper> result;

    @Override
    public ArrayList<TestResultQuestionReportWrapper> getResult() {
        return result;
    }
}
