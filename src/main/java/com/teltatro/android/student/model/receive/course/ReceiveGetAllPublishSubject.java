/*
 * List wrapper for published Subject entries. getResult returns the field directly, so a result
 * that was never set reaches callers as null.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.Subject;

import java.util.ArrayList;

public class ReceiveGetAllPublishSubject extends BaseReceiveList {

    public ArrayList<Subject> result;

    @Override
    public ArrayList<Subject> getResult() {
        return result;
    }
}
