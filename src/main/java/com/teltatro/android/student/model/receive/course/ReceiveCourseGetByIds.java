/*
 * List wrapper for Course records fetched by ID. getResult returns the result field itself, typed
 * as an ArrayList of Course.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.Course;

import java.util.ArrayList;

public class
        ReceiveCourseGetByIds extends BaseReceiveList {

    public ArrayList<Course> result;

    @Override
    public ArrayList<Course> getResult() {
        return result;
    }
}
