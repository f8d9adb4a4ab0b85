/*
 * Section record with underscore-style field names that also carries the owner's user name and the
 * course name.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:课时Wrapper
 * 
 */
public class SectionWrapper extends BaseEntity {
	public String iD, user_ID, course_ID, section_Name, password, create_Date,
			userName,courseName;
	public Integer self_Study_Flag, section_Number,
			passwordFlag, openFlag, flag, section_Limit;
	public Double section_Price;
}
