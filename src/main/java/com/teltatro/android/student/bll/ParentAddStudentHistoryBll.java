/*
 * Status codes for a parent's request to add a student: sent, agreed and refused.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.base.BaseBll;

/**
 * 家长添加学生记录
 */
public class ParentAddStudentHistoryBll extends BaseBll {
	
	public static final int stateSend=1;		//发送
	public static final int stateAgree=2;		//同意
	public static final int stateRefuse=3;		//拒绝

	
}
