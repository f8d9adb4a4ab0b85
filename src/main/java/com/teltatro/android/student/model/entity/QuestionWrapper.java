/*
 * A question as the app handles it: server fields held as Strings, plus ext fields that track the
 * student's answer, correctness, time used and display order. extAnswers and extUserAnswerIds are
 * created empty, so they can be appended to at once. extTestQuestionTypeWrapper starts null.
 * Compound questions nest through extChildren.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

import java.util.ArrayList;

/**
 * 类描述:问题
 * 
 */
public class QuestionWrapper extends BaseEntity {
	public String id, difficulty, score, questionOrder, hint,
			instructorOnly, questionTypeId, userId, algorithmFlag,
			intoBookFlag, parentId, structureType, unit, bookId,
			answerFlag, questionAnswersFlag, flag, sampleFlag, content, parentFlag,
			qpvSeedId,number, count, correctCount, objectiveFlag, systemId;
	public Integer supportQuestionCount;
	
	public ArrayList<ReferenceAnswersWrapper> extAnswers = new ArrayList<ReferenceAnswersWrapper>();
	public String extTypeTitle = "";
	public ArrayList<String> extUserAnswerIds = new ArrayList<String>();
	//是否已经作答
	public boolean extIsAnswered = false;
	//是否作对
	public boolean extIsCorrect = false;
	//提交答案的内容
	public String extTesterAnswersContent = "";
	//用时
	public int extUseTime = 0;
	//题目的顺序（用途:选取第几到几道题做成试卷）0不显示
	public int extTestQuestionOrder = 0;
	//如果是复合题父题的内容
	public String extParentContent = "";
	//题型次数
	public TestQuestionTypeWrapper extTestQuestionTypeWrapper = null;
	//布尔值:是否必须上传解答，0否，1是
	public int extIsMustUploadSolution = 0;
	//解答
	public String extSolutionUrl = "";
	public String testQuestionTypeId, testQuestionOrderName, testQuestionOrder,solution;
	/**
	 * Unlike the ext lists above, this one starts null, so check it before iterating.
	 */
	public ArrayList<QuestionWrapper> extChildren;	
}
