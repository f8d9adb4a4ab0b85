package com.teltatro.android.student.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类，子类只实现 getView
 */
public abstract class PcxBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Never null: a null list from the constructor becomes an empty one, because PcxPager appends
     * pages to it.
     */
    protected ArrayList mList;
    /**
     * 当前选中行，-1 表示未选中（CheckImage.initNoCheckPosition）
     */
    public int currentPosition = -1;

    public PcxBaseAdapter(Context context, ArrayList list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mList = list != null ? list : new ArrayList();
    }

    public ArrayList getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
