/*
 * Per-question tally for a group: how many answered and how many answered correctly, both held as
 * Strings.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class TestResultQuestionReportWrapper extends BaseEntity {
	public String questionId;
	
	//countNum:认知总人数
	public String countNum;
  //correctNum:做对人数
	public String correctNum;
	
}
