/*
 * Link between a parent account and a student account, pointing back through
 * parentAddStudentHistoryID to the history request that created it.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class ParentStudent extends BaseEntity {
	public String iD, parentUserID, studentUserID,
			createDate,updateDate,parentAddStudentHistoryID;
	// 0、未做默认状态；1、请求关联确认(子女确认通过关联，记住要创建历史)；2、限制已关联(子女取消关联后，
	// state=1状态变2状态，在页面上将不显示；)；3、子女拒绝关联申请也就是历史表中变是状态3的时候记得建议一个这个关联,做已拒绝关联；4、默认已关联
	public Integer state;
	
	public Users parent;
	public Users student;
}
