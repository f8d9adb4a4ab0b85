/*
 * One textbook edition record, linked to discipline, subject and gradation IDs, with its creator
 * embedded as a Users object.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class BookEdition extends BaseEntity {
	public String iD;
	public String disciplineID;
	public String subjectID;
	public String editionName;
	public Integer flag;//小于3003为在职版，大于3003为学生版
	public String createUserID;
	public String createTime;
	public String editTime;
	public Users createUser;
	public String gradationID;
	
	/**
	 * Selection state kept on the client; it starts unselected.
	 */
	public boolean extIsSelected = false;
}
