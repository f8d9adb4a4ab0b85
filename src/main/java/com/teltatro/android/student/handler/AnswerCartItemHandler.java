package com.teltatro.android.student.handler;

/**
 * 答题卡点击回调
 */
public interface AnswerCartItemHandler {
    /**
     * 响应点击方法
     * pIndex:点击元素索引；
     */
    @SuppressWarnings("unused")
    void onClick(int pIndex);
}
