/*
 * One node of a chapter or knowledge-point tree, with nested nodes of the same type in children.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

import java.util.ArrayList;

/**
 * 类描述:知识点，章节树的树形结构
 * 
 */
public class ChapterTreeData extends BaseEntity {
	public String key, title, tooltip, unit, bookId, studyFlag;
	public Integer structureLevel;
	public Boolean expand, isFolder;
	/**
	 * Nothing here creates this list, so it stays null until it is assigned.
	 */
	public ArrayList<ChapterTreeData> children;
	public boolean extIsSetPersonalKnowledgeScore = false;
	public String extPersonalKnowledgeScore;
	// 一般知识点
	public Integer extPNoMasteredNum;
	// 应用题薄弱点
	public Integer extPWeakPointNum;
	
}
