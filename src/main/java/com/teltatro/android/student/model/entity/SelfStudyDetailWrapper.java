/*
 * Self-study statistics for one user: paired total and correct counts for each activity kind, as
 * nullable Integers, so a missing count reads null rather than zero.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:自学详情
 * 
 */
public class SelfStudyDetailWrapper extends BaseEntity {
	//--------------
	public Integer qCount, qCorrectCount;//正确
	//打分;完成率;用例的正确率:知识点的正确率
	public Integer dCount, dcCount, cCount, ccCount, tCount, tcCount, sCount, scCount, iCount, icCount;
	//--------------
	public Integer doQuestionCount, doQeustionCorrectCount;
    public String fullName,userId;
}
