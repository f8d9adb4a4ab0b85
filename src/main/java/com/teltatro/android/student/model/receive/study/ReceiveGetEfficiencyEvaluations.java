/*
 * List reply model: result holds EfficiencyEvaluationWrapper items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly.
 */
package com.teltatro.android.student.model.receive.study;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.EfficiencyEvaluationWrapper;

import java.util.ArrayList;

public class ReceiveGetEfficiencyEvaluations extends BaseReceiveList {

    public ArrayList<EfficiencyEvaluationWrapper> result;

    @Override
    public ArrayList<EfficiencyEvaluationWrapper> getResult() {
        return result;
    }
}
