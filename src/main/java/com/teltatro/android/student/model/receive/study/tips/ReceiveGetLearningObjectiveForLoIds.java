/*
 * List reply model: result holds LearningObjectiveCmsWrapper items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly, not a copy.
 */
package com.teltatro.android.student.model.receive.study.tips;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.LearningObjectiveCmsWrapper;

import java.util.ArrayList;

public class ReceiveGetLearningObjectiveForLoIds extends BaseReceiveList {

    public ArrayList<LearningObjectiveCmsWrapper> result;

    @Override
    public ArrayList<LearningObjectiveCmsWrapper> getResult() {
        return result;
    }
}
