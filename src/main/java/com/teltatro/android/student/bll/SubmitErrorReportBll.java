/*
 * Holds content-type codes for error reports and pulls the image URL out of an upload response
 * string.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.common.Util;

/**
 * 提交错误报告
 */
public class SubmitErrorReportBll{
	public static final int contentTypeQuestion = 1;//内容类型 问题出错
	public static final int contentTypeStudy = 2;//内容类型 学习出错
	public static final int contentTypeKnowledge = 3;//内容类型 知识点出错

	/**
	 * 解析上传错误图片返回URL
	 */
	public String analysisUploadAfterImageUrl(String url){
		String result="";
		if(!Util.stringIsEmpty(url)){
			// Example: "1xabcd" gives "abc". Input of three characters or fewer, or not starting
			// with '1', gives an empty string.
			if(url.length()>3){//长度要大于3
				if(url.charAt(0)=='1'){//以1开头时，去掉前两个字符和最后一个字符
					result=url.substring(2,url.length()-1);
				}
			}
		}
		return result;
	}
}
