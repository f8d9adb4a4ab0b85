/*
 * Describes the improvement options a student gets after an assignment: the scores that can still
 * be gained, how many questions are recommended, and Boolean switches for which follow-up actions
 * are open. The Boolean flags start as false, so a flag that is never set reads as not allowed
 * rather than null.
 */
package com.teltatro.android.student.model.entity;

public class AssignmentStudentRecommend {
	// 巩固提高分数
	public Double adjustScore;
	/*
	 * "" "" ""1,1 ""2,0 ""3,0 ""4,0 ""5,直接提高法; 每道题: 题型名称; [5, 1, 4, 85,
	 * 0] [0]原题ID，[1]变式题ID,[2]有效作答ID,[3]作答正确,[4]提交状态 ""6, 判断方法 【是否锁定上一次答题】
	 */
	public Integer improveType;
	// 推荐的题数
	public Integer improveNum;

	public Double improvedScore;// 提高分：可提分数
	public Double canImproveScore;

	public Double totalScore;

	public String assignmentId;

	public Integer testType;

	public Boolean drillFlag = false;// 1 可去做提高(可选，二选一)

	public Boolean testFlag = false;// 2 可以参加考试

	public Boolean otherReportFlag = false;// 3 普通班级查看报告
	public Integer otherReportType;
	// 4 查看知识点分析报告(允许学生作答)
	public Boolean knowledgeAnalysisFlag = false;

	public Boolean improveFlag = false;// 6 提高

	public Integer drillType;// 练习类型（思特儿：2， 一辛：3）(1：思特儿老的直接提高，暂时废弃 )
	/*
	 * recommendFlag：学辅助法，是否做过提高(如果巩固提高过，为了防止界面变化影响思维，暂时不改作业名称，这个标志用于确认学生
	 * 之前已经作答过)
	 */
	public Integer recommendFlag;
}
