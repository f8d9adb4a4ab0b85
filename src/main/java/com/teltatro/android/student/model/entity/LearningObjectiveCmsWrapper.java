/*
 * Learning-objective content entry, located by structure and book. Every field, including
 * sequence, weight and lastUpdate, is a String, so any numeric ordering needs parsing first.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class LearningObjectiveCmsWrapper extends BaseEntity {
	// loloContent 学习目标总内容
	// category目录
	//id;structureId;name;loloContent;category;loloType;loloWeight;description;location;pointingId;pointingBookId;url;tags;sequence;step,统一301 学习路径(button);bookId;lastUpdate;structureTitle
	public String id, structureId, name,sequence,tags,category,loloContent,location, loloWeight,loloType,pointingId,structureTitle,unit,bookTitle,bookId,lastUpdate,pointingBookId,url,description,step,sequenceName;
}
