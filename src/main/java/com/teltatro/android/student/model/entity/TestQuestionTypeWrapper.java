/*
 * A question-type group inside a test; extScore starts at 0.0 and extQuantityDesc starts empty.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class TestQuestionTypeWrapper extends BaseEntity {
	public String id, questionTypeId, typeOrder, description, score,
			userId, systemFlag, objectiveFlag, subjectiveFlag,
			difficulty, title;
	
	public String extQuantityDesc = "";
	public Double extScore = 0.0;
}
