package com.teltatro.android.student.handler;

/**
 * ContentView空白页面点击
 */
public interface ContentViewEmptyHandler {
    /**
     * 响应点击方法
     */
    void onClick();
}
