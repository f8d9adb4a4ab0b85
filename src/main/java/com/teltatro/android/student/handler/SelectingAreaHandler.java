package com.teltatro.android.student.handler;

/**
 * 选择地区成功回调
 */
public interface SelectingAreaHandler {
    /**
     * 响应点击方法
     * pSelectedTag:当前Tag;
     */
    void onOk(String pSelectedTag);
}
