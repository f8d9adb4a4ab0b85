/*
 * Base callback for one API request. It drives a loading indicator on either an activity or a
 * fragment, and when given a PcxPager it also manages the pager's empty view and refresh state.
 * The constructor fixes the host once: isFragment decides which of mBaseActivity or mBaseFragment
 * the progress-bar methods act on. onStart opens the indicator and hides the soft keyboard,
 * onFailure and onFinish close it, and subclasses supply onSuccess for the typed receive object.
 */
package com.teltatro.android.student.handler;

import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.fragment.BaseFragment;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.widget.contentview.ContentView;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * ApiHandler
 */
public abstract class ApiReceiveHandler<T extends BaseReceive> implements Serializable {
    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    /**
     * When true, openProgressBar creates the fixed progress bar instead of the normal one;
     * closeProgressBar cancels both kinds whatever this holds.
     */
    private boolean mIsFixedProgressBar = false;
    private ContentView mContentView;
    private PcxPager mPcxPager = null;
    /**
     * Fragment constructors set this true, so the fragment is used for progress bars even when
     * mBaseActivity is also filled, as in the fragment-and-pager constructor.
     */
    private boolean isFragment = false;

    public ApiReceiveHandler(BaseActivity pBaseActivity) {
        mBaseActivity = pBaseActivity;
        mContentView = mBaseActivity.mContentView;
        mIsFixedProgressBar = false;
        isFragment = false;
    }

    public ApiReceiveHandler(BaseActivity pBaseActivity, PcxPager pPcxPager) {
        mBaseActivity = pBaseActivity;
        mContentView = mBaseActivity.mContentView;
        isFragment = false;
        mPcxPager = pPcxPager;
    }

    public ApiReceiveHandler(BaseActivity pBaseActivity, boolean pIsFixedProgressBar) {
        mBaseActivity = pBaseActivity;
        mIsFixedProgressBar = pIsFixedProgressBar;
        isFragment = false;
    }

    public ApiReceiveHandler(BaseFragment pBaseFragment) {
        mBaseFragment = pBaseFragment;
        mContentView = mBaseFragment.mContentView;
        mIsFixedProgressBar = false;
        isFragment = true;
    }

    public ApiReceiveHandler(BaseFragment pBaseFragment, PcxPager pPcxPager) {
        mBaseFragment = pBaseFragment;
        mContentView = mBaseFragment.mContentView;
        mBaseActivity = mBaseFragment.getCurrentActivity();
        isFragment = true;
        mPcxPager = pPcxPager;
    }

    public ApiReceiveHandler(BaseFragment pBaseFragment, boolean pIsFixedProgressBar) {
        mBaseFragment = pBaseFragment;
        mIsFixedProgressBar = pIsFixedProgressBar;
        isFragment = true;
    }

    /**
     * With a pager, the indicator opens only on a first load (pager empty) or a flagged search; a
     * reload of a non-empty list closes it instead. The search flag is cleared here, so it affects
     * only one request.
     */
    public void onStart() {
        if (mPcxPager != null) {
            if (mPcxPager.isEmpty()) {
                mPcxPager.hideEmptyView(null, false);
                openProgressBar();
            } else {
                if (mPcxPager.getIsSearchOp()) {
                    mPcxPager.setIsSearchOp(false);
                    mPcxPager.hideEmptyView(null, false);
                    openProgressBar();
                } else {
                    closeProgressBar();
                }
            }
        } else {
            openProgressBar();
        }
        Util.hideSoftInput(mBaseActivity);
    }

    public abstract void onSuccess(T pReceive);

    public void onFailure(String pErrorMessage, Throwable pThrowable) {
        if (mPcxPager != null) {
            mPcxPager.onApiFailure();
        }
        closeProgressBar();
    }

    public void onFinish() {
        closeProgressBar();
        if (mPcxPager != null) {
            mPcxPager.onRefreshComplete();
        }
    }

    public void openProgressBar() {
        if (isFragment) {
            if (mBaseFragment != null) {
                if (mIsFixedProgressBar) {
                    mBaseFragment.createFixedProgressBar();
                } else {
                    mBaseFragment.createProgressBar();
                }
            }
        } else {
            if (mBaseActivity != null) {
                if (mIsFixedProgressBar) {
                    mBaseActivity.createFixedProgressBar();
                } else {
                    mBaseActivity.createProgressBar();
                }
            }
        }
    }

    public void closeProgressBar() {
        if (isFragment) {
            if (mBaseFragment != null) {
                // Both cancel calls run, so whichever kind of bar openProgressBar created is
                // closed.
                mBaseFragment.cancelFixedProgress();
                mBaseFragment.cancelProgress();
            }
        } else {
            if (mBaseActivity != null) {
                mBaseActivity.cancelFixedProgress();
                mBaseActivity.cancelProgress();
            }
        }
        // After loading ends the pager re-evaluates its empty view, so an empty result shows it
        // again after onStart hid it.
        if (mPcxPager != null) {
            mPcxPager.setEmptyViewVisibility();
        }
    }

    /**
     * Reads the first type argument of the runtime class's direct generic superclass; for new
     * ApiReceiveHandler<FooReceive>(activity) {...} it returns FooReceive.class. The direct
     * superclass must therefore be parameterized with a concrete class.
     */
    public Type getReceiveClass() {
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        return entityClass;
    }
}
