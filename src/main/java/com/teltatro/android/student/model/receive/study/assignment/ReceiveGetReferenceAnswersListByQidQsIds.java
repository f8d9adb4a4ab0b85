/*
 * List reply model: result holds ReferenceAnswersWrapper items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly, not a copy.
 */
package com.teltatro.android.student.model.receive.study.assignment;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;

import java.util.ArrayList;

public class ReceiveGetReferenceAnswersListByQidQsIds extends BaseReceiveList {

    public ArrayList<ReferenceAnswersWrapper> result;

    @Override
    public ArrayList<ReferenceAnswersWrapper> getResult() {
        return result;
    }
}
