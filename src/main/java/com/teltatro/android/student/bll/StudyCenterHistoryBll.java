package com.teltatro.android.student.bll;

/**
 * Content type codes for study room history; only 1 and 2 are defined.
 */
public class StudyCenterHistoryBll{
    //自习室内容类型 类型 1.文本 2.图片 
    public static final int studyCenterHistoryTypeText = 1;   // 类型 1.文本
    public static final int studyCenterHistoryTypePicture = 2;   // 类型 2.图片

}
