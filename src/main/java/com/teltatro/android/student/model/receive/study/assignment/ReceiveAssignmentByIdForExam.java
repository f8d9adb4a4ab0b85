/*
 * Reply model carrying one Assignment object in result, unlike the list replies.
 */
package com.teltatro.android.student.model.receive.study.assignment;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.Assignment;

public class ReceiveAssignmentByIdForExam extends BaseReceive {

    public Assignment result;
}
