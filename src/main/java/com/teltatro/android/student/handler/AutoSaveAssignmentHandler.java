package com.teltatro.android.student.handler;

/**
 * 响应任务自动保存回调
 */
public interface AutoSaveAssignmentHandler {
    /**
     * 当前任务是否保存结束,true-保存结束；false-正在保存
     */
    boolean isAutoSaveComplete();
}
