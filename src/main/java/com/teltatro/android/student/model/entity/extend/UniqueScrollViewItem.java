/*
 * One selectable item in a scroll list: id, name, an extra value as int and/or string, its view
 * and selection state.
 */
package com.teltatro.android.student.model.entity.extend;

import android.widget.LinearLayout;

import com.teltatro.android.student.base.BaseEntity;
import com.teltatro.android.student.common.NumberUtil;

/**
 * @describe 选项图标详情
 */
public class UniqueScrollViewItem extends BaseEntity {
    public int id;
    public String name;
    public String otherStr = "";
    public int otherInt = 0;
    /** 当前选中背影Item   */
    public LinearLayout itemView = null;
    /** 当前 Item 是否选中   */
    public boolean isSelected = false;

    /**
     * Keeps both extra fields in step; for example, otherInt 5 also sets otherStr to
     * NumberUtil.intToString(5).
     */
    public UniqueScrollViewItem(int id, String name, int otherInt) {
        this.id = id;
        this.name = name;
        this.otherStr = NumberUtil.intToString(otherInt);
        this.otherInt = otherInt;
    }
    /**
     * Stores only the string, so otherInt stays 0 even if the string holds a number.
     */
    public UniqueScrollViewItem(int id, String name, String otherStr) {
        this.id = id;
        this.name = name;
        this.otherStr = otherStr;
    }
}
