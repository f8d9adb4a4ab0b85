/*
 * Course record with identity, schedule, descriptive text and pricing. price, discount and
 * realPrice are separate Doubles, and nothing here derives one from another. All flags are
 * nullable Integers.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class Course extends BaseEntity {
	public String id, userId, instituteId, courseName, bookId, bookName,
			startDate, endDate, createDate, introduction, learningObjective,
			forTheCrowd, courseConver, courseRoleId, instituteName,
			courseSettingsId;
	public Integer flag, openFlag, passwordFlag, boutiqueFlag;
	public Double price, discount, realPrice;
	//additional fields
	public Integer selfStudyFlag;//自学使用限制 0,1  1使用
	public Boolean synchronousFlag;
	public String boutiqueDate;
}
