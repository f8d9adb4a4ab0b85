/*
 * Runs a batch of Parallel requests against one activity or fragment. It creates a
 * ParallelApiReceiveHandler for each request, and those handlers report into the shared counters
 * mFinishCount, mSuccessCount and mSize. The constructor copies the list and sets the batch
 * handler, then send() posts every request not yet sent. Handlers may append follow-up requests
 * and call send() again, so the batch completes when mFinishCount reaches the grown mSize.
 */
package com.teltatro.android.student.handler.parallelapi;

import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.fragment.BaseFragment;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.common.Api;
import com.teltatro.android.student.common.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 异步并行api
 */

public class ParallelApi {
    public BaseActivity mActivity;
    public BaseFragment mFragment;
    /**
     * Synchronized because response handlers append follow-up requests to it.
     */
    public List<Parallel> mParallels = Collections.synchronizedList(new ArrayList<Parallel>());
    /**
     * Expected request count, raised by one for each appended follow-up; the completion and
     * all-success checks compare against it.
     */
    public int mSize = 0;
    public int mFinishCount = 0;
    public ParallelAllFinishHandler mParallelAllFinishHandler;
    public int mSuccessCount = 0;

    public ParallelApi(BaseActivity pActivity, ArrayList<Parallel> pParallels, ParallelAllFinishHandler pParallelAllFinishHandler) {
        mActivity = pActivity;
        initParallelApi(pParallels, pParallelAllFinishHandler);
    }

    public ParallelApi(BaseFragment pFragment, ArrayList<Parallel> pParallels, ParallelAllFinishHandler pParallelAllFinishHandler) {
        mFragment = pFragment;
        initParallelApi(pParallels, pParallelAllFinishHandler);
    }

    /**
     * With an empty list, mSize stays 0 and no batch handler is set, so send() posts nothing. A
     * null handler is replaced by one whose hooks return the base defaults.
     */
    private void initParallelApi(ArrayList<Parallel> pParallels, ParallelAllFinishHandler pParallelAllFinishHandler) {
        mParallels.clear();
        if (Util.listNoEmpty(pParallels)) {
            int temp = 0;
            for (Parallel pTemp : pParallels) {
                temp++;
                mParallels.add(pTemp);
            }
            mSize = temp;
            if (pParallelAllFinishHandler == null) {
                mParallelAllFinishHandler = new ParallelAllFinishHandler() {
                    @Override
                    public boolean onSuccess(List<Parallel> pResults) {
                        return true;
                    }

                    @Override
                    public boolean onFailure(List<Parallel> pResults) {
                        return false;
                    }

                    @Override
                    public boolean onFinish(List<Parallel> pResults) {
                        return false;
                    }
                };
            } else {
                mParallelAllFinishHandler = pParallelAllFinishHandler;
            }
        }
    }

    @SuppressWarnings("all")
    public void send() {
        synchronized (this) {
            // The count is read once; requests appended during this loop are posted by the nested
            // send() that appended them.
            int paralleCount = mParallels.size();
            if (mParallelAllFinishHandler != null) {
                for (int i = 0; i < paralleCount; i++) {
                    Parallel temp = mParallels.get(i);
                    if (!temp.isSend) {
                        temp.index = i;
                        createApiHandler(temp);
                        // Marked sent before posting, so a nested send() reached from this
                        // request's own callback does not post it a second time.
                        temp.isSend = true;
                        doApiPost(temp);
                    }
                }
            }
        }
    }

    @SuppressWarnings("all")
    private void doApiPost(Parallel pParallel) {
        Api.doApiPost(pParallel.mSender, pParallel.mParallelApiReceiveHandler);
    }

    /**
     * A fragment host takes precedence over an activity. A pager takes precedence over the
     * fixed-bar option, and plain construction is the fallback. The empty anonymous subclasses are
     * needed because ParallelApiReceiveHandler is abstract.
     */
    private <R extends BaseReceive> void createApiHandler(Parallel pParallel) {
        if (mFragment != null) {
            if (pParallel.mPcxPager != null) {
                pParallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mFragment, pParallel.mPcxPager) {
                };

            } else {
                if (pParallel.isNeedFixed) {
                    pParallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mFragment, pParallel.isFixedProgressBar) {
                    };
                } else {
                    pParallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mFragment) {
                    };
                }
            }
        } else {
            if (pParallel.mPcxPager != null) {
                pParallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mActivity, pParallel.mPcxPager) {
                };
            } else {
                if (pParallel.isNeedFixed) {
                    pParallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mActivity, pParallel.isFixedProgressBar) {
                    };
                } else {
                    pParallel.mParallelApiReceiveHandler = new ParallelApiReceiveHandler<R>(mActivity) {
                    };
                }
            }
        }
        if (pParallel.mParallelApiReceiveHandler != null) {
            // These back-links are what onStart reads for index and what lastStep uses to update
            // the batch counters.
            pParallel.mParallelApiReceiveHandler.mParallel = pParallel;
            pParallel.mParallelApiReceiveHandler.mParallelApi = this;
        }


    }
}
