/*
 * A section within a course, with an access password, enrolment limit and price; isPcxChecked is
 * local state that starts false.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class Section extends BaseEntity {
	public String id, courseId, userId, sectionName, password, createDate,
			sectionRoleId, fullName;
	public Integer selfStudyFlag, sectionNumber, passwordFlag, openFlag,
			flag, sectionLimit, freeOrdersFlag;
	public Double sectionPrice;
	/**
	 * ***********************非数据库字段
	 */
	//侧边栏导航,已选课时
	public boolean isPcxChecked = false;
	public Integer status;//0表示开课未结束，1表示开课已结束
}
