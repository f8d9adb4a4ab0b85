/*
 * Drives a paged pull-to-refresh list for a host fragment or activity. It wraps a
 * PullToRefreshListView and a PcxBaseAdapter, keeps the adapter's list as mList, and overlays an
 * empty-state view that fades in and out. A pull gesture reaches pullListViewAfter, which calls
 * the host's refreshList or refreshAll. The host then hands results to append, which updates the
 * inherited mPageIndex against mPageCount, clears or extends the list, notifies the adapter and
 * calls setEmptyViewVisibility. That method either shows the empty view and disables pulling or
 * hides it and enables pulling.
 */
package com.teltatro.android.student.widget.pcxpager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseEntity;
import com.teltatro.android.student.base.BasePager;
import com.teltatro.android.student.base.PcxBaseAdapter;
import com.teltatro.android.student.base.fragment.BaseFragment;
import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.ContentViewEmptyHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshBase;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;

import java.util.ArrayList;

public class PcxPager<T extends PcxBaseAdapter, V extends BaseEntity>
        extends BasePager {
    private String mEmptyMessage;

    private Context mContext;
    private T mAdapter;
    /**
     * Taken from adapter.getList() in initPager; append, clrItems and changeItem edit it directly.
     */
    private ArrayList<V> mList;
    private BaseFragment mBaseFragment;
    private BaseActivity mBaseActivity;

    /**
     * Chooses whether refresh calls go to mBaseFragment or mBaseActivity; set by the initPager
     * overload that ran.
     */
    private boolean isFragment = false;

    /**
     * 是否是搜索操作
     */
    private boolean mIsSearchOp = false;

    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;

    private View mEmptyView;
    private View mEmptyClickView;
    private TextView tvEmptyTextView;

    public boolean getIsSearchOp() {
        return mIsSearchOp;
    }

    public void setIsSearchOp(boolean isSearchOp) {
        this.mIsSearchOp = isSearchOp;
    }

    private ContentViewEmptyHandler contentViewEmptyHandler = null;

    public void setContentViewEmptyHandler(
            ContentViewEmptyHandler contentViewEmptyHandler) {
        this.contentViewEmptyHandler = contentViewEmptyHandler;
    }

    public ArrayList<V> getDataList() {
        return mList;
    }

    /**
     * Returns null for an empty list or any out-of-range position instead of throwing.
     */
    public V getDataItem(int position) {
        if (Util.listNoEmpty(mList)
                && position >= 0
                && position < mList.size()) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    /**
     * A null item or out-of-range position is ignored; a change is followed by
     * notifyDataSetChanged.
     */
    public void changeItem(int position, V v) {
        if (Util.listNoEmpty(mList)
                && v != null
                && position >= 0
                && position < mList.size()) {
            mList.set(position, v);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the list view under R.id.pullrefresh inside the fragment's mView; the overloads
     * taking a pullView skip that lookup.
     */
    public PcxPager(BaseFragment baseFragment, T adapter) {
        initPager(baseFragment, adapter, (PullToRefreshListView) baseFragment.mView
                .findViewById(R.id.pullrefresh));
    }

    public PcxPager(BaseFragment baseFragment, T adapter,
                    PullToRefreshListView pullView) {
        initPager(baseFragment, adapter, pullView);
    }

    public PcxPager(BaseActivity baseActivity, T adapter) {
        initPager(baseActivity, adapter, (PullToRefreshListView) baseActivity
                .findViewById(R.id.pullrefresh));
    }

    public PcxPager(BaseActivity baseActivity, T adapter,
                    PullToRefreshListView pullView) {
        initPager(baseActivity, adapter, pullView);
    }

    private void initPager(BaseFragment baseFragment, T adapter,
                           PullToRefreshListView pullView) {
        // Has to be set before initPager(Context, T), which calls getRefreshableView on it.
        mPullRefreshListView = pullView;
        mContext = baseFragment.mContext;
        initPager(mContext, adapter);

        // Set after the shared setup, which neither reads isFragment nor uses the host.
        isFragment = true;
        mBaseFragment = baseFragment;
    }

    private void initPager(BaseActivity baseActivity, T adapter,
                           PullToRefreshListView pullView) {
        mPullRefreshListView = pullView;
        mContext = baseActivity.mContext;
        initPager(baseActivity.mContext, adapter);

        isFragment = false;
        mBaseActivity = baseActivity;
    }

    private void initPager(Context mContext, T adapter) {
        mAdapter = adapter;
        mList = mAdapter.getList();
        // Reads the pull view that the calling overload has already stored.
        mListView = mPullRefreshListView.getRefreshableView();

        mEmptyView = View.inflate(mContext, R.layout.pull_to_refresh_empty_view, null);

        mEmptyClickView = mEmptyView.findViewById(R.id.llEmptyClickView);
        tvEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tvPullrefreshEmpty);

        // Uses OnSingleClickListener with 100; a set contentViewEmptyHandler replaces the default
        // action, which otherwise reloads everything through refreshAll.
        mEmptyClickView.setOnClickListener(new OnSingleClickListener(100) {

            @Override
            public void onSingleClick(View v) {
                if (contentViewEmptyHandler != null) {
                    contentViewEmptyHandler.onClick();
                } else {
                    refreshAll();
                }
            }
        });

        // The pull view handles when the empty view appears; this class also sets its visibility
        // directly.
        mPullRefreshListView.setEmptyView(mEmptyView);

        mListView.setAdapter(mAdapter);

        // Starts with the empty view hidden and no animation, so no callback runs here.
        hideEmptyView(null, false);
        setRefreshListener();
    }

    public void setDividerHeight(float dp) {
        mListView.setDividerHeight(Util.dip2px(mContext, dp));
    }

    public void setRefreshEnabled(boolean isEnabled) {
        mPullRefreshListView.setPullToRefreshEnabled(isEnabled);
    }

    public void setFooterDividersEnabled(boolean footerDividersEnabled)
    {
        mListView.setFooterDividersEnabled(footerDividersEnabled);
    }

    /**
     * ListView.setDivider takes the divider height from the drawable, so the 1 dp height has to be
     * set afterwards.
     */
    public void setDivider(@ColorInt int color) {
        mListView.setDivider(new ColorDrawable(color));
        setDividerHeight(1);
    }

    /**
     * Measure listView and adjust listView height manually
     */
    public void autoHeight() {
        // Turns off scrolling extras and pull-to-refresh, since the list is sized to its full
        // content and will not scroll itself.
        mListView.setHorizontalFadingEdgeEnabled(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mPullRefreshListView.setPullToRefreshEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        if (mAdapter != null) {
            int totalHeight = 0;

            int adapterItemCount = mAdapter.getCount();
            View listItem;
            if (adapterItemCount > 0) {
                for (int i = 0; i < adapterItemCount; i++) {
                    // Every row is inflated fresh and measured with measure(0, 0), i.e.
                    // unconstrained, so wrap-content rows report their natural height.
                    listItem = mAdapter.getView(i, null, mListView);
                    listItem.measure(0, 0); // 计算子项View 的宽高
                    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
                }

                ViewGroup.LayoutParams params = mListView.getLayoutParams();
                // One divider per row plus one extra; three rows of 40 px with 2 px dividers give
                // 120 + 2 * 4 = 128 px.
                params.height = totalHeight
                        + (mListView.getDividerHeight() * (mAdapter.getCount() + 1));
                mListView.setLayoutParams(params);

            } else {
                ViewGroup.LayoutParams params = mListView.getLayoutParams();
                // An empty adapter collapses the list to zero height.
                params.height = 0;
                mListView.setLayoutParams(params);

            }
        }
    }

    /**
     * Measure listView and adjust listView height manually
     * 此方法只适用于listView中各项高度相同的情况
     */
    public void autoHeightSameRow() {
        mListView.setHorizontalFadingEdgeEnabled(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mPullRefreshListView.setPullToRefreshEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        if (mAdapter != null) {
            int totalHeight = 0;

            int adapterItemCount = mAdapter.getCount();
            View listItem;
            if (adapterItemCount > 0) {
                // Only row 0 is measured and its height is multiplied by the row count; five rows
                // of 40 px with 1 px dividers give 200 + 6 = 206 px.
                listItem = mAdapter.getView(0, null, mListView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += (listItem.getMeasuredHeight() * adapterItemCount);

                ViewGroup.LayoutParams params = mListView.getLayoutParams();
                params.height = totalHeight
                        + (mListView.getDividerHeight() * (adapterItemCount + 1));
                mListView.setLayoutParams(params);

            } else {
                ViewGroup.LayoutParams params = mListView.getLayoutParams();
                params.height = 0;
                mListView.setLayoutParams(params);

            }
        }
    }

    public void setOnClickListener(OnSingleClickListener onClickListener) {
        mListView.setOnClickListener(onClickListener);
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        mListView.setOnTouchListener(onTouchListener);
    }

    public void setOnItemClickListener(OnSingleItemClickListener onItemClickListener) {
        mListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Builds a fresh row view for the click; a bad position or a missing adapter throws, and the
     * exception is caught and logged, not rethrown.
     */
    public void performItemClick(int position) {
        try {
            mListView.performItemClick(
                    mListView.getAdapter().getView(position, null, null),
                    position,
                    mListView.getItemIdAtPosition(position));
        } catch (Exception e) {
            Util.doException(e);
        }
    }

    /**
     * 刷新全部界面
     */
    public void refreshAll() {
        // Does nothing when the matching host is null.
        if (isFragment) {
            if (mBaseFragment != null) {
                // hideEmptyView runs the callback at once if the empty view is already gone, and
                // otherwise passes it to Anim.fadeOut; the callback resets mPageIndex to 0 before
                // the host reloads.
                hideEmptyView(new OpAfterHandler() {

                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        mPageIndex = 0;
                        mBaseFragment.refreshAll();
                    }
                });
            }
        } else {
            if (mBaseActivity != null) {
                hideEmptyView(new OpAfterHandler() {

                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        mPageIndex = 0;
                        mBaseActivity.refreshAll();
                    }
                });
            }
        }
    }

    /**
     * 刷新列表
     */
    public void refreshList(final int pullType) {
        if (isFragment) {
            if (mBaseFragment != null) {
                // Same path as refreshAll, but mPageIndex is left for downloadAfterClearList to
                // update when results arrive.
                hideEmptyView(new OpAfterHandler() {

                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        mBaseFragment.refreshList(pullType);
                    }
                });
            }
        } else {
            if (mBaseActivity != null) {
                hideEmptyView(new OpAfterHandler() {

                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        mBaseActivity.refreshList(pullType);
                    }
                });
            }
        }
    }

    /**
     * 接口调用失败时，结束刷新状态
     */
    public void onApiFailure() {
        // Only ends the pull animation; the list and the empty view stay as they were.
        onRefreshComplete();

    }

    /**
     * 根据列表是否为空，进行显示和隐藏
     */
    public void setEmptyViewVisibility() {
        // Pulling is disabled while the list is empty, so the empty view is the only way to retry.
        if (this.isEmpty()) {
            mPullRefreshListView.setPullToRefreshEnabled(false);
            showEmptyView();
        } else {
            mPullRefreshListView.setPullToRefreshEnabled(true);
            this.hideEmptyView(null);
        }
    }

    //工作方法

    /**
     * 通知刷新完成
     */
    public void onRefreshComplete() {
        mPullRefreshListView.onRefreshComplete();
    }

    int c = 0;
    /**
     * Passes the refresh type reported by the pull view into pullListViewAfter.
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            pullListViewAfter(mPullRefreshListView
                    .getRefreshType());
        }

    };

    /**
     * 设置刷新监听
     */
    private void setRefreshListener() {
        mPullRefreshListView
                .setOnRefreshListener(mOnRefreshListener);
    }

    private boolean isPullDownRefreshAll = false;

    public void setIsPullDownRefreshAll(boolean isPullDownRefreshAll) {
        this.isPullDownRefreshAll = isPullDownRefreshAll;
    }

    /**
     * With isPullDownRefreshAll set, a pull-down reloads the whole host and closes the pull state
     * immediately; any other type, or the flag unset, goes to the host's refreshList.
     */
    private void pullListViewAfter(int pullType) {
        // 1: 下拉刷新
        if (pullType == 1
                && isPullDownRefreshAll) {
            refreshAll();
            onRefreshComplete();
        } else {
            if (isFragment) {
                if (mBaseFragment != null) {
                    mBaseFragment.refreshList(pullType);
                }
            } else {
                if (mBaseActivity != null) {
                    mBaseActivity.refreshList(pullType);
                }
            }
        }
    }

    /**
     * With null results the list is still cleared or paged as pullType dictates, then notified and
     * checked for emptiness.
     */
    public void append(ArrayList<V> receiveResult,
                       int pullType) {
        downloadAfterClearList(pullType);

        if (receiveResult != null) {
            try {
                mList.addAll(receiveResult);
            } catch (Exception e) {
                Util.doException(e);
            }
        }

        this.notifyDataSetChanged();

        //跳到顶部
        if (pullType == 1) {
            mListView.setSelection(0);
        }

        setEmptyViewVisibility();
    }

    public void append(BaseReceiveList receive, int pullType) {
        // An exception from getResult, such as a null receive, is logged and leaves resultList
        // null; it then becomes an empty list, so the append still runs and can show the empty
        // view.
        ArrayList<V> resultList = null;
        try {
            resultList = receive.getResult();
        } catch (Exception e) {
            Util.doException(e);
        }
        if (resultList == null) {
            resultList = new ArrayList<V>();
        }

        append(resultList, pullType);
    }

    /**
     * Updates mPageIndex and clears the list for a fresh load. pullType 11 only clears both lists
     * and leaves the page index alone.
     */
    private void downloadAfterClearList(int pullType) {
        if (pullType != 11) {
            // 如果是下拉，那么将页数还原成第一页,ListView列表一清
            if (pullType == 1) {
                mPageIndex = 0;
                mAdapter.getList().clear();
                mList.clear();
            }

            // After a pull-down reset this gives page 1; otherwise it advances one page per
            // append.
            mPageIndex++;

            // A negative mPageCount leaves the index unchanged; 0 pins it to 0; a positive count
            // caps it, e.g. with mPageCount 3 an index of 3 rises to 4 and is brought back to 3.
            if (mPageCount >= 0) {
                if (mPageCount == 0) {
                    mPageIndex = 0;
                } else if (mPageCount > 0 && mPageIndex > mPageCount) {
                    mPageIndex = mPageCount;
                }
            }
        } else {
            mAdapter.getList().clear();
            mList.clear();
        }
    }

    /**
     * When the view was showing and isAnim is false, it is hidden without running opAfterHandler;
     * when it was already gone, the handler runs at once.
     */
    public void hideEmptyView(OpAfterHandler opAfterHandler, boolean isAnim) {
        if (mEmptyView.getVisibility() != View.GONE) {
            mEmptyView.setVisibility(View.GONE);
            if (isAnim) {
                Anim.fadeOut(mEmptyView, opAfterHandler);
            }
        } else {
            if (opAfterHandler != null) {
                opAfterHandler.onOk(null);
            }
        }
    }

    /**
     * 隐藏显示
     */
    public void hideEmptyView(OpAfterHandler opAfterHandler) {
        // Always fades when the view was showing, handing opAfterHandler to Anim.fadeOut.
        if (mEmptyView.getVisibility() != View.GONE) {
            mEmptyView.setVisibility(View.GONE);
            Anim.fadeOut(mEmptyView, opAfterHandler);
        } else {
            if (opAfterHandler != null) {
                opAfterHandler.onOk(null);
            }
        }
    }

    private void showEmptyView() {
        // Does nothing while already visible, so repeated calls do not restart the fade or rewrite
        // the text.
        if (mEmptyView.getVisibility() != View.VISIBLE) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (!Util.stringIsEmpty(mEmptyMessage)) {
                tvEmptyTextView.setText(mEmptyMessage);
            }
            Anim.fadeIn(mEmptyView, null);
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    public void setEmptyMessage(String emptyMessage) {
        mEmptyMessage = emptyMessage;
        // An empty message keeps the previous text; a non-empty one is written at once as well as
        // stored for showEmptyView.
        if (!Util.stringIsEmpty(mEmptyMessage)) {
            tvEmptyTextView.setText(mEmptyMessage);
        }
    }

    public void setEmptyIconVisibility(boolean ableVisibility) {
        if (ableVisibility) {
            mEmptyClickView.findViewById(R.id.ivEmptyMascot).setVisibility(View.VISIBLE);
        } else {
            mEmptyClickView.findViewById(R.id.ivEmptyMascot).setVisibility(View.GONE);
        }
    }

    /**
     * Clears only mList and does not notify the adapter; call notifyDataSetChanged afterwards to
     * update the screen.
     */
    public void clrItems() {
        mList.clear();
    }

    /**
     * Applies to the whole pull-to-refresh view, not just the inner ListView.
     */
    public void setVisibility(int visibility) {
        mPullRefreshListView.setVisibility(visibility);
    }

    /**
     * Shows an extra tips row and button inside the empty view; each call sets a new click
     * listener on the button, using OnSingleClickListener with 200.
     */
    public void setOtherOp(String otherText, String otherBtnText,
                           final CommonClickHandler otherHandler) {
        mEmptyView.findViewById(R.id.linearOtherOp).setVisibility(View.VISIBLE);
        TextView tvOtherTips = (TextView) mEmptyView.findViewById(R.id.tvOtherTips);
        tvOtherTips.setText(otherText);

        Button btnOther = (Button) mEmptyView.findViewById(R.id.btnGreenBottom);
        btnOther.setText(otherBtnText);
        btnOther.setOnClickListener(new OnSingleClickListener(200) {

            @Override
            public void onSingleClick(View v) {
                // A null otherHandler makes the button do nothing.
                if (otherHandler != null) {
                    otherHandler.onClick(v);
                }
            }
        });
    }

}
