/*
 * Subject record with its parent Discipline embedded. The ext fields hold client state, and
 * extBookEditions starts as an empty list, so editions can be added without a null check.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

import java.util.ArrayList;

/**
 * 类描述:学科类
 * 
 */
public class Subject extends BaseEntity {
	public String id, imgName, subjectName;
	public Integer flag, sequence, publishState;
	public String discription;
	public Discipline discipline;
	
	public boolean extIsSelected = false;
	public boolean extIsOpened = false;
	public boolean extIsDonwloadChildren = false;
	public ArrayList<BookEdition> extBookEditions = new ArrayList<BookEdition>();
}
