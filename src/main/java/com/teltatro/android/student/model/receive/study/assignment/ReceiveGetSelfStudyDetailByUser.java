/*
 * List reply model: result holds SelfStudyDetailWrapper items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly.
 */
package com.teltatro.android.student.model.receive.study.assignment;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.SelfStudyDetailWrapper;

import java.util.ArrayList;

public class ReceiveGetSelfStudyDetailByUser extends BaseReceiveList {

    public ArrayList<SelfStudyDetailWrapper> result;

    @Override
    public ArrayList<SelfStudyDetailWrapper> getResult() {
        return result;
    }
}
