package com.teltatro.android.student.handler;

import com.teltatro.android.student.model.entity.extend.TipsParam;

/**
 * 筛选序号反馈
 */
public interface TipsSlideMenuHandler {
    /**
     * 点击事件
     * pTipsParam筛选对象，参数为传入时
     * pOrderType：当前项是在最哪边项，左侧为0，右侧为1
     */
    void onClick(TipsParam pTipsParam, int pOrderType);
}
