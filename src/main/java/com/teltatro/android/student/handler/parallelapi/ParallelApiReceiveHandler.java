/*
 * Per-request handler used by ParallelApi. It records each response on its Parallel, updates the
 * batch counters, and lets the last request to finish close the progress bar and fire the batch
 * and per-request callbacks. Only the index-0 request opens the bar, and onFinish is emptied so no
 * single request closes the shared bar. A successful response with serial handlers appends and
 * sends follow-ups before the completion check, which keeps the batch open until they finish too.
 */
package com.teltatro.android.student.handler.parallelapi;

import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.fragment.BaseFragment;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

/**
 * 异步并行api步骤Handle
 */

public abstract class ParallelApiReceiveHandler<T extends BaseReceive> extends ApiReceiveHandler<T> {
    public ParallelApiReceiveHandler(BaseActivity pBaseActivity) {
        super(pBaseActivity);
    }

    public ParallelApiReceiveHandler(BaseActivity pBaseActivity, PcxPager pPcxPager) {
        super(pBaseActivity, pPcxPager);
    }

    public ParallelApiReceiveHandler(BaseActivity pBaseActivity, boolean pIsFixedProgressBar) {
        super(pBaseActivity, pIsFixedProgressBar);
    }

    public ParallelApiReceiveHandler(BaseFragment pBaseFragment) {
        super(pBaseFragment);
    }

    public ParallelApiReceiveHandler(BaseFragment pBaseFragment, PcxPager pPcxPager) {
        super(pBaseFragment, pPcxPager);
    }

    public ParallelApiReceiveHandler(BaseFragment pBaseFragment, boolean pIsFixedProgressBar) {
        super(pBaseFragment, pIsFixedProgressBar);
    }

    /**
     * Filled by ParallelApi.createApiHandler before posting; onStart and lastStep both dereference
     * these.
     */
    public Parallel mParallel = null;
    public ParallelApi mParallelApi = null;

    @Override
    public void onStart() {
        // Only the first request of the batch opens the indicator.
        if (mParallel.index == 0) {
            super.onStart();
        }
    }

    @Override
    public void onSuccess(T pReceive) {
        // An error-free response counts as a success; a response with an error still finishes
        // through lastStep, but isSuccess stays false.
        if (Util.receiveNoError(pReceive)) {
            mParallel.isSuccess = true;
            mParallel.receive = pReceive;
            mParallelApi.mSuccessCount++;
        }
        lastStep(pReceive);
    }

    @Override
    public void onFailure(String pErrorMessage, Throwable pThrowable) {
        // The base onFailure is not called, so the indicator closes only through lastStep.
        lastStep(null);
    }

    @Override
    public void onFinish() {
    }

    private void lastStep(T pReceive) {
        synchronized (this) {
            mParallelApi.mFinishCount++;
            if (mParallel.isSuccess && Util.receiveNoError(pReceive)) {
                // Example: in a batch of 2, request A has one serial handler and finishes first.
                // mFinishCount becomes 1, mSize becomes 3, and send() posts the follow-up, so
                // completion waits for 3 finishes.
                if (Util.listNoEmpty(mParallel.serialHandlers)) {
                    for (int i = 0; i < mParallel.serialHandlers.size(); i++) {
                        SerialHandler sTemp = (SerialHandler) mParallel.serialHandlers.get(i);
                        Parallel pTemp = sTemp.createParallel(pReceive);
                        // A null result adds nothing, so a serial handler can decide from the
                        // response not to continue.
                        if (pTemp != null) {
                            mParallelApi.mParallels.add(pTemp);
                            mParallelApi.mSize++;
                        }
                    }
                    mParallelApi.send();
                }

            }
            if (mParallelApi.mFinishCount >= mParallelApi.mSize) {
                if (mParallelApi.mParallelAllFinishHandler != null) {
                    // Without appended requests, the indicator closes as soon as all requests
                    // finish; otherwise it closes only on the failure branch below.
                    if (!mParallelApi.mParallelAllFinishHandler.isHasAppendParallelApi()) {
                        super.onFinish();
                    }
                    // The batch onFinish hook runs before the success or failure decision;
                    // per-request onFinish runs only if it returns true.
                    if (mParallelApi.mParallelAllFinishHandler.onFinish(mParallelApi.mParallels)) {
                        for (Parallel temp : mParallelApi.mParallels) {
                            if (temp.mParallelFinishHandler != null) {
                                temp.mParallelFinishHandler.onFinish();
                            }
                        }
                    }
                    // Success needs every request, including appended ones, to succeed: 3
                    // successes of mSize 3, while 2 of 3 takes the failure branch.
                    if (mParallelApi.mSuccessCount >= mParallelApi.mSize) {
                        if (mParallelApi.mParallelAllFinishHandler.onSuccess(mParallelApi.mParallels)) {
                            for (Parallel temp : mParallelApi.mParallels) {
                                if (temp.mParallelFinishHandler != null) {
                                    temp.mParallelFinishHandler.onSuccess(temp.receive);
                                }
                            }
                        }
                    } else {
                        if (mParallelApi.mParallelAllFinishHandler.isHasAppendParallelApi()) {
                            super.onFinish();
                        }
                        // On this path each per-request handler gets onSuccess or onFailure
                        // according to its own request's isSuccess.
                        if (mParallelApi.mParallelAllFinishHandler.onFailure(mParallelApi.mParallels)) {
                            for (Parallel temp : mParallelApi.mParallels) {
                                if (temp.mParallelFinishHandler != null) {
                                    if (temp.isSuccess) {
                                        temp.mParallelFinishHandler.onSuccess(temp.receive);
                                    } else {
                                        temp.mParallelFinishHandler.onFailure();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With no batch handler, finishing only closes the indicator and completes the
                    // pager refresh.
                    super.onFinish();
                }
            }
        }
    }
}
