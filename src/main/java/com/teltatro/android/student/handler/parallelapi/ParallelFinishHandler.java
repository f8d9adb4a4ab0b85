package com.teltatro.android.student.handler.parallelapi;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 单个异步步骤完成
 */

public abstract class ParallelFinishHandler<T extends BaseReceive> {
    /**
     * 完成
     * pReceive 结果
     */
    public abstract void onSuccess(T pReceive);

    /**
     * 失败
     */
    @SuppressWarnings("EmptyMethod")
    public void onFailure() {
    }

    /**
     * 结束
     */
    @SuppressWarnings("EmptyMethod")
    public void onFinish() {
    }

}
