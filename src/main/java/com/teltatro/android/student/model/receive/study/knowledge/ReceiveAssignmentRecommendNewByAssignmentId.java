/*
 * Reply model carrying one AssignmentStudentRecommend object in result, not a list of them.
 */
package com.teltatro.android.student.model.receive.study.knowledge;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.AssignmentStudentRecommend;

public class ReceiveAssignmentRecommendNewByAssignmentId extends BaseReceive {

    public AssignmentStudentRecommend result;
}
