/*
 * List reply model: result holds QuestionSupportRelation items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly.
 */
package com.teltatro.android.student.model.receive.study;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.QuestionSupportRelation;

import java.util.ArrayList;

public class ReceiveGetQuestionSupportRelation extends BaseReceiveList {

    public ArrayList<QuestionSupportRelation> result;

    @Override
    public ArrayList<QuestionSupportRelation> getResult() {
        return result;
    }
}
