/*
 * Flat book record in which every field, including the flags and the publish year, is held as a
 * String.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:书本封装类
 * 
 */
public class BookWrapper extends BaseEntity {
	public String id, userId, instituteId, subjectId, disciplineId, flag,
			isbn, realFlag, title, subTitle, edition, publishYear,
			lastUpdate, bookConverIngSm, bookConverIngLg, publisherId, PointingIsbn, PointingBookId,
			synchroFlag;

}
