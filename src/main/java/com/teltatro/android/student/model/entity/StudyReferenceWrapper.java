/*
 * Study reference material tied to a book and a structure or knowledge point; every field,
 * including flags and difficulty, is a String.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class StudyReferenceWrapper extends BaseEntity {
	// 0未删除，1删除，2审核未通过
	public String id, structureType,title, bookId, userId, systemId, createdDate,loId,number;
	// 类型,level;0为对应章节，1为对应知识点;
	public String type, content, flag, visibleFlag, shareFlag, recommendation, difficulty, relevancy,resourceType, phase, studyReferenceTypeId,studyReferenceTypeName;
}
