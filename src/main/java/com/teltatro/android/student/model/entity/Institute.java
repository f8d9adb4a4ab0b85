/*
 * School record with its name, address and city, plus type and status flags.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:学校
 * 
 */
public class Institute extends BaseEntity {
	public String id, name, adress, cityId;
	public Integer type, flag, openFlag;
}
