/*
 * List reply model: result holds Section items, and getResult overrides the BaseReceiveList
 * accessor to return that same field directly.
 */
package com.teltatro.android.student.model.receive.study;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.Section;

import java.util.ArrayList;

public class ReceiveSectionActivationMyInCourse extends BaseReceiveList {

    public ArrayList<Section> result;

    @Override
    public ArrayList<Section> getResult() {
        return result;
    }
}
