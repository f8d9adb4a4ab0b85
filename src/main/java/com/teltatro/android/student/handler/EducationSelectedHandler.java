package com.teltatro.android.student.handler;

import com.teltatro.android.student.model.entity.extend.EducationItem;

/**
 * 学段列表回调
 */
public interface EducationSelectedHandler {
    /**
     * 响应点击方法
     * pSelected:当前选择；
     */
    void onOk(EducationItem pSelected);
}
