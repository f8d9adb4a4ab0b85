/*
 * Links a question to a supporting question and records who last edited the link and when.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class QuestionSupportRelation extends BaseEntity{
	public String iD;
	public String questionID;
	//辅导问题ID,支持
	public String supportQuestionID, editTime,editUserID;
}
