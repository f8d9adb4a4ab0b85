/*
 * A problem report a user submits against a book or content item, with its handling status,
 * handler and dates.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

public class ErrorReport extends BaseEntity {
	public String iD, user_ID, deal_UserId, book_ID;
	// 0默认——1内容错误.2操作故障.3功能建议.9其他
	public Integer content_Type;
	public String submit_Date, deal_Date, title, message;
	/**
	 * This is a nullable Boolean, so an unset report reads as null rather than false.
	 */
	public Boolean deal_Flag;
	public String content_ID;
	public String qpvSeedId;
	/**
	 * ************非数据库字段
	 */
	//上传的图片地址，多张图片以，隔开
	public String uploadedImgs;
}
