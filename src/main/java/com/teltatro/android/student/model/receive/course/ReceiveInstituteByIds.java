/*
 * List wrapper for Institute records fetched by ID. getResult returns the result field itself, so
 * any edit to that list is shared with callers.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.Institute;

import java.util.ArrayList;

public class ReceiveInstituteByIds extends BaseReceiveList {

    public ArrayList<Institute> result;

    @Override
    public ArrayList<Institute> getResult() {
        return result;
    }

}
