package com.teltatro.android.student.handler;

import com.teltatro.android.student.model.entity.enums.ChangeChapterType;

/**
 * 题目树点击回调
 */
public interface ChapterTreeChangeChapterHandler {
    /**
     * 响应点击方法
     * pInContent:是否在元素内部跳转；
     * pChapterId:对应的目录id；
     */
    void onClick(ChangeChapterType pInContent, String pChapterId);
}
