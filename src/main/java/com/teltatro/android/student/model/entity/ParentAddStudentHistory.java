/*
 * One parent-to-student link request in the history, with both users and the resulting
 * ParentStudent link embedded; readState is tracked apart from state.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class ParentAddStudentHistory extends BaseEntity {
	public String iD, parentUserID, studentUserID, message,
			createDate,updateDate;
	// 0、未读；1、wait for approval二要刷新历史和状态；2、已经同意；3、已经取消；
	public Integer state,readState;

	public Users parent;
	public Users student;
	public ParentStudent parentStudent;
}
