/*
 * Batch-level callback that runs once every request of a ParallelApi has finished. Each hook's
 * return value decides whether the per-request ParallelFinishHandler callbacks also run. By
 * default onSuccess returns true, and onFailure and onFinish return false.
 */
package com.teltatro.android.student.handler.parallelapi;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.common.Util;

import java.util.Iterator;
import java.util.List;

/**
 * 全部异步步骤完成
 */

public abstract class ParallelAllFinishHandler {
    /**
     * When true, the shared progress bar is closed only on the failure path, so it stays open
     * after a fully successful batch.
     */
    private boolean isHasAppendParallelApi = false;

    /**
     * 是否有追加的并行api
     *
     * @param pIsHasAppendParallelApi true-仅在失败时结束进度条；false-全部完成即结束进度条
     */
    public ParallelAllFinishHandler(boolean pIsHasAppendParallelApi) {
        isHasAppendParallelApi = pIsHasAppendParallelApi;
    }

    public ParallelAllFinishHandler() {
    }

    public boolean isHasAppendParallelApi() {
        return isHasAppendParallelApi;
    }

    /**
     * 完成
     *
     * @param pResults 结果组
     * @return 是否继续回调各步骤的ParallelFinishHandler
     */
    public boolean onSuccess(List<Parallel> pResults) {
        return true;
    }

    /**
     * 失败
     *
     * @param pResults 结果组
     * @return 是否继续回调各步骤的ParallelFinishHandler
     */
    public boolean onFailure(List<Parallel> pResults) {
        return false;
    }

    /**
     * 结束
     *
     * @param pResults 结果组
     * @return 是否继续回调各步骤的ParallelFinishHandler
     */
    public boolean onFinish(List<Parallel> pResults) {
        return false;
    }

    /**
     * Returns the receive of the first Parallel whose key matches pKey, ignoring case. It returns
     * null for an empty list, for no match, or when that request failed, since receive is set only
     * on success. The result type comes from the caller through an unchecked cast.
     */
    public <T extends BaseReceive> T getReceive(List<Parallel> pResults, String pKey) {
        T result = null;
        if (Util.listNoEmpty(pResults)) {
            for (Parallel temp : pResults) {
                if (pKey.equalsIgnoreCase(temp.getReceiveKey())) {
                    result = (T) temp.receive;
                    break;
                }
            }
        }
        return result;
    }
}
