/*
 * One student's answer to one test question, with the answer text, correctness, score,
 * self-assessed score, time used, solution attachment and notes. Most fields are Strings, so score
 * and correctFlag need parsing; useTime is the only numeric field.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:考试结果
 * 
 */
public class TestResultQuestionWrapper extends BaseEntity {
	public String id;
	public String testerAnswersContent;
	//作答的题目Id
	public String questionId;
	//是否作对
	public String correctFlag, systemId, userId;
	public String sectionId;//课时Id
	
	//分数
	public String score;
	//tScore自评分数
	public String tScore;
	public String testId;
	//选择题提高次数
	public String improveNum;
	//独立作答：：1为操作更新考试的时候使用,默认为4()
	public String independence;
	//计算用时
	public Integer useTime;	// 单位：秒
	public String qpvSeedId;
	//解决方案附件
	public String solutionUrl;
	/*
	 内部批注
	 */
	public String insNote;
	/*
	 标准批注
	 */
	public String stdNote;
}
