package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * Each String array groups entries by state. None is initialised, so any array may be null rather
 * than empty.
 */
public class AssignmentReportStudent extends BaseEntity {
	public String recommendId;
	//1 配套推荐
	//2 临时推荐
	public Integer recommendType;
	
	
	//已修改的数据
	public String[] saves;
	//巩固提高的数据
	public String[] enhance;
	//可做尚未完成数据
	public String[] unfinished;//未完成
	//""当前可完成我来做
	public String[] current;
	//""已做过
	public String[] past;
	//未发布
	public String[] upcoming;
	//判卷中
	public String[] waitforMarking;
	
	//已完成and判卷完成
	public String[] finishMarking;
	//我的作业结构类型 2005 2006 2007 2008
	public String[] myMarking;
	//其他作业3021
	public String[] otherMarking;
}
