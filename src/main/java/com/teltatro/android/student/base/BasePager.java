/*
 * Pages through an in-memory list of id strings. mPageSize, 10 by default, and the zero-based
 * mPageIndex choose a window. Both methods first recompute mPageCount as the ceiling of size over
 * page size. currentListIds returns only the current page and goes back to page 0 when refreshType
 * is 1, while currentListBeforeIds returns everything from the start through the end of the
 * current page. Callers move pages through setPageIndex.
 */
package com.teltatro.android.student.base;

import com.teltatro.android.student.common.Util;

import java.util.ArrayList;

/**
 * 本地的翻页实体
 */
public class BasePager {


    /**
     * Must be positive; 0 would make the size modulo below throw ArithmeticException.
     */
    protected int mPageSize = 10;
    protected int mPageIndex = 0;
    /**
     * Written by both methods, but no getter exposes it here.
     */
    protected int mPageCount = 0;

    public void setPageSize(int mPageSize) {
        this.mPageSize = mPageSize;
    }

    public int getPageSize() {
        return mPageSize;
    }


    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int mPageIndex) {
        this.mPageIndex = mPageIndex;
    }

    /**
     * 获取当前需要显示的数据
     */
    public ArrayList<String> currentListBeforeIds(ArrayList<String> mListIds) {
        ArrayList<String> result = new ArrayList<String>();
        if (Util.listNoEmpty(mListIds)) {
            int size = mListIds.size();
            // Ceiling division, for example 25 ids with size 10: 25 % 10 = 5, so the count is 2 +
            // 1 = 3.
            if (size % mPageSize == 0) {
                mPageCount = size / mPageSize;
            } else {
                mPageCount = size / mPageSize + 1;
            }
            int currentFirst = mPageIndex * mPageSize;
            // For example 25 ids at index 2: first is 20 and next is 30, which is past 25, so last
            // is 25, and the loop from 0 returns all 25 ids.
            if (size >= currentFirst) {
                int last = size;
                int next = currentFirst + mPageSize;
                if (size >= next) {
                    last = next;
                }
                for (int i = 0; i < last; i++) {
                    result.add(mListIds.get(i));
                }
            } else {
                // When the index is past the end, the whole list is returned instead of nothing.
                result.addAll(mListIds);
            }
        }
        return result;
    }

    /**
     * 获取当前需要显示的数据
     */
    public ArrayList<String> currentListIds(ArrayList<String> mListIds, int refreshType) {
        ArrayList<String> result = new ArrayList<String>();
        if (Util.listNoEmpty(mListIds)) {
            // 1 表示下拉刷新，回到第一页
            if (refreshType == 1) {
                // Any other refreshType keeps the current index.
                mPageIndex = 0;
            }
            int size = mListIds.size();
            if (size % mPageSize == 0) {
                mPageCount = size / mPageSize;
            } else {
                mPageCount = size / mPageSize + 1;
            }
            int currentFirst = mPageIndex * mPageSize;
            // With 25 ids, index 2 gives ids 20 to 24 (5 items), while index 3 starts at 30 and
            // returns an empty list.
            if (size >= currentFirst) {
                int last = size;
                int next = currentFirst + mPageSize;
                if (size >= next) {
                    last = next;
                }
                for (int i = currentFirst; i < last; i++) {
                    result.add(mListIds.get(i));
                }
            }
        }
        return result;
    }
}
