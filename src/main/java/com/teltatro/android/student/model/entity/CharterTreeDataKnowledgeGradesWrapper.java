/*
 * Knowledge-grade row for one tree item, with personal mastery fields (p prefix, see
 * pCompletionBase) next to the matching class fields (c prefix). Most scores and counts are
 * Strings, so callers must parse them before doing arithmetic. The Olo and Plo fields come as
 * correct and count pairs. Only the completion bases are Doubles, and only the weak-point tallies
 * are Integers.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class CharterTreeDataKnowledgeGradesWrapper extends BaseEntity {
	public String itemId;
	public String itemName;
	public String itemType;
	public Double pCompletionBase;// 个人掌握度
	public String unit;
	public String structureLevel;
	public String structureType;
    public String parentId;
    public String classKnowledgeScore;
    public String exampleQuestionFlag;//非0 非1
    public String kpFlag;
    public String studyFlag;
    public String pCorrectOlo;
    public String pCountOlo;//掌握度分母
    public String cCountOlo;//掌握度分母
    public String pCorrectPlo;//应用度分母
    public String pCountPlo;//应用度分母
    
    public String pLearnScore;//学习组成
    public String pApplicationScore;//应用组成
    public Integer pNoMasteredNum;//薄弱点一般
    public Integer pWeakPointNum;//薄弱点加重
    
    public String cLearnScore;
    public String cApplicationScore;
    public Double cCompletionBase;
    public String cCorrectOlo;
    public String cCountPlo;
    public String cCorrectPlo;
    public Integer cNoMasteredNum;
    public Integer cWeakPointNum;
    public String personalKnowledgeScore;
}
