/*
 * List reply model: result holds StudyReferenceWrapper items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly.
 */
package com.teltatro.android.student.model.receive.study.tips;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.StudyReferenceWrapper;

import java.util.ArrayList;

public class ReceiveGetStudyReferenceByIdsList extends BaseReceiveList {

    public ArrayList<StudyReferenceWrapper> result;

    @Override
    public ArrayList<StudyReferenceWrapper> getResult() {
        return result;
    }
}
