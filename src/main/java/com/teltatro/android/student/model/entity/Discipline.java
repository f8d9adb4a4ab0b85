/*
 * Discipline record with its name, image name, gradation link, flag and sort order.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:学科类
 * 
 */
public class Discipline extends BaseEntity {
	public String id, gradationId, imgName,  disciplineName;
	public Integer flag, sequence;
}
