package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:学习效率评估封装
 * 
 */
public class EfficiencyEvaluationWrapper extends BaseEntity {
	//completeness 做题量(完成率)（分数）:(知识点做题数)^0.8/((知识点做题数)^0.8+60)*50+D*10  forcompare 做题量
	public Double compScore, compRate; 
	public Double compEffice;
	//做题量排序
	public Integer compScoreNum, compRateNum;
	
	//knowledgeMaster 知识点掌握度（分数） 自评标尺:(0.45-解题20/60到0.95-解题50/60) 平反100:(1~10) forcompare 成绩
	public Double knowledgeScore, knowledgeLevel;
	//成绩排序
	public Integer knowledgeLevelNum;
	
	//studyEfficiency 学习效率（分数）:β×所有知识点自评和/Ｎ＋（1-β）×所有知识点平反和/Ｎ forcompare 综合
	public Double studyEffice; 
	//学习效率排序
	public Integer studyEfficeNum;
	
	//qCount 题数
	public Integer qCount;
	//qCorrectCount 正确题数
	public Integer qCorrectCount;
	//dCont 完成用例总数
	public Integer dCont;
	//cCount自评总用例
	public Integer cCount;
	//ccCount 自评正确用例
	public Integer ccCount;
	//sCount 打分总用例
	public Integer sCount;
	//scCount 打分正确用例
	public Integer scCount;
	//tCount 检测总用例
	public Integer tCount;
	//tcCount 检测正确用例
	public Integer tcCount;
	//iCount 检查总用例
	public Integer iCount;
	//icCount 检查正确用例
	public Integer icCount;
	//自测：题数
	public Integer selfTestCount;
	//自测：正确题数
	public Integer selfCorrectCount;
	
	/**
	 * Scores are boxed Doubles and counts are boxed Integers. Any of them may be null, so check
	 * before unboxing.
	 */
	public Double bonusScore;
	
	//rkp:掌握知识点
	public Integer dcCount;
	

	/**
	 * This class computes nothing. The formulas in the comments only describe values that arrive
	 * already calculated.
	 */
	public String fullName, userId, faceImg, sectionId;
	//知识点掌握度掌握饼状图
	public Integer lsMasteredCount, lsNoMasteredCount, lsWeakCount, lsTestCount;
}
