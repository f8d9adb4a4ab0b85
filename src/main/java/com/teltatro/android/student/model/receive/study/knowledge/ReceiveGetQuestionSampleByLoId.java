/*
 * List reply model: result holds QuestionWrapper items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly.
 */
package com.teltatro.android.student.model.receive.study.knowledge;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.QuestionWrapper;

import java.util.ArrayList;

public class ReceiveGetQuestionSampleByLoId extends BaseReceiveList {

    public ArrayList<QuestionWrapper> result;

    @Override
    public ArrayList<QuestionWrapper> getResult() {
        return result;
    }
}
