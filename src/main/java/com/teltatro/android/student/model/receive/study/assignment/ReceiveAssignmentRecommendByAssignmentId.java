/*
 * Reply model carrying one AssignmentStudentRecommend object in result, not a list of them.
 */
package com.teltatro.android.student.model.receive.study.assignment;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.AssignmentStudentRecommend;

public class ReceiveAssignmentRecommendByAssignmentId extends BaseReceive {

    public AssignmentStudentRecommend result;
}
