package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class ApiVersion extends BaseEntity {
	public String iD;
	
	/*
	 * 0, secondFramework旧框架
     * 1, thirdFramework第三方
     * 2, lessonPlan备课
     * 3, teacher服务器端版本
     */ 
	public int productType;
	/**
	 * Primitive int, so a version that is never set reads as 0.
	 */
	public int version;
	/*
     * 1, Windows windows版本
     * 2, Android  Android版本
     * 3, IOS   IOS版本
     * 4, UBP
     * 5, XBP
     */
	public int clientType;
	public String publishDate;
	public String upgradeURL;
	//升级提示
	public String tipsContent;
	/**
	 * Primitive boolean, so an unset value reads as false, never null.
	 */
	public boolean isMustUpgrade;
}
