/*
 * Reply model carrying one AssignmentReportStudent object in result, not a list.
 */
package com.teltatro.android.student.model.receive.study.assignment;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.AssignmentReportStudent;

public class ReceiveAssignmentRStudent extends BaseReceive {

    public AssignmentReportStudent result;
}
