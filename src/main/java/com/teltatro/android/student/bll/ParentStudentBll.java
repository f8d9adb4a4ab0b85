/*
 * Agreement codes for a parent-student link: 0 for refused, 1 for agreed.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.base.BaseBll;

/**
 * 家长学生关系
 */
public class ParentStudentBll extends BaseBll {
	
	public static final int stateRefuse=0;		//拒绝
	public static final int stateAgree=1;		//同意
	
}
