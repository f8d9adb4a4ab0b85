/*
 * Knowledge-point mastery record that mixes fields from the server with ext fields used only on
 * the client. Server data, including scores and counts, arrives mostly as Strings. setNewScore
 * refreshes an existing instance from a newer copy of the same item. Because it copies only data
 * fields, any display state already held in the ext fields survives the refresh.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:知识点掌握度封闭实体类
 * 
 */
public class KnowledgeGradesWrapper extends BaseEntity {
	public String itemId, itemName, description, pointingLoId, unit,
			structureLevel, structureType, probability, structureId,
			exampleQuestionFlag;
	public String itemType;// orderby字段
	public String lastUpdate, parentId;
	public String studyFlag;
	/**
	 * 个人知识点掌握度等于个人自己 做对此知识点数/做过此知识点数
	 */
	public String personalKnowledgeScore;
	/**
	 * 班级掌握度等于个人自己做此项题班级做对此知识点/班级做过此知识点数
	 */
	public String classKnowledgeScore;
	public String pLearnScore, pApplicationScore, pCorrectOlo, pCountOlo,
			pCorrectPlo, pCountPlo;
	public Integer pNoMasteredNum, pWeakPointNum;
	//知识点新版学习组成(班级掌握度)
	public String cLearnScore, cApplicationScore, cCorrectOlo, cCountOlo,
			cCorrectPlo, cCountPlo;
	public Integer cNoMasteredNum, cWeakPointNum;
	
	public String loType;// orderby字段
	public String kpFlag;
	/*********************************** 扩展字段非数据库字段 ***********************************/
	public String extStateName = "";
	// 类似于状态 0、father 1、complete 2、current 3、cloud n几个星 s 文件夹一样的
	public String extStateKey = "";
	/**
	 * The ext fields below default to 0, false or empty strings, so they can be read without null
	 * checks, and setNewScore never resets them.
	 */
	public int extShowGoldenKeyCount = 0;
	public int extNoStandardCount = 0;
	public boolean extStandardToNoStandard = false;
	// 0等于，1上升 -1下降
	public int extIsUp = 0;
	// 0等于，1上升 -1下降
	public int extStandardIsUp = 0;
	public boolean extIsStudy = false;	
	public int extCurrentKnowledgeOfQuestionErrorCount = 0;
	
	/**
	 * Overwrites this record's descriptive fields and every String personal and class score field
	 * with those of k, including nulls: a field that is null in k becomes null here. It skips
	 * parentId, the four Integer weak-point counts and all ext fields, so these keep their old
	 * values.
	 */
	public void setNewScore(KnowledgeGradesWrapper k) {
		// A null argument leaves the record unchanged instead of throwing.
		if (k == null) {
			return;
		}
		this.unit = k.unit;
		this.itemName = k.itemName;
		this.description = k.description;
		this.itemId = k.itemId;
		this.itemType = k.itemType;
		this.pointingLoId = k.pointingLoId;
		this.structureLevel = k.structureLevel;
		this.structureType = k.structureType;
		this.kpFlag = k.kpFlag;
		this.loType = k.loType;
		this.probability = k.probability;
		this.studyFlag = k.studyFlag;
		
		/********************** 3_1源自知识点掌握度步骤一*********************************/
	    this.personalKnowledgeScore = k.personalKnowledgeScore;//->>>(pNoMastered 掌握)
	    this.classKnowledgeScore = k.classKnowledgeScore;//->>>(cNoMastered 掌握)
	    
	    this.pLearnScore=k.pLearnScore;//(pNoMastered 掌握) (g-j列）+(f-j列）+(l-j列）+(n-j列）+(p-j列）+(r-j列）+(t-j列）+(v-j列）=学习组成
		this.pApplicationScore=k.pApplicationScore;////(pNoMastered 掌握) (o-j列）+(q-j列）+(s-j列）+(u-j列）+(w-j列）=应用组成
		
		this.pCorrectOlo=k.pCorrectOlo;//（pNoMastered 掌握)(j-u列）+（l-u列）+（n-u列）+（p-u列）+(j-size)=pNoMastered 一般
		this.pCountOlo=k.pCountOlo;//（pNoMastered 掌握）
		this.pCorrectPlo=k.pCorrectPlo;//（pNoMastered 薄弱点)(j-v列）+（l-v列）+（n-v列）+（p-v列）+(j-size)
		this.pCountPlo=k.pCountPlo;//（pNoMastered 薄弱点）
		
		this.cLearnScore=k.cLearnScore;//（cNoMastered 掌握）
		this.cApplicationScore=k.cApplicationScore;//（cNoMastered 掌握）
		
		this.cCorrectOlo=k.cCorrectOlo;//（cNoMastered 掌握）
		this.cCountOlo=k.cCountOlo;//（cNoMastered 掌握）
		
		this.cCorrectPlo=k.cCorrectPlo;//（cNoMastered 薄弱点）
		this.cCountPlo=k.cCountPlo;//（cNoMastered 薄弱点）
		/********************** 知识点掌握度步骤一 ***********************************/
		
		this.lastUpdate= k.lastUpdate;
		this.structureId= k.structureId;
		this.exampleQuestionFlag = k.exampleQuestionFlag;
	}

}
