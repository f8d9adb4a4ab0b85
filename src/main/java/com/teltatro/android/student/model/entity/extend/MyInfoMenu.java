/*
 * One row of the my-info menu, either a group header or an item.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseEntity;

public class MyInfoMenu extends BaseEntity {
    public int logoPic;
    public String name;
    public boolean isClick;
    public int fangXiangPic;
    public int requestCode;
    public boolean isGroup;
    public boolean isLastGroup;
    public boolean isLastItem;

    /**
     * Sets both icons; isLastGroup and isLastItem stay false.
     */
    public MyInfoMenu(int logoPic, String name, boolean isClick, int fangXiangPic, int requestCode, boolean isGroup) {
        this.logoPic = logoPic;
        this.name = name;
        this.isClick = isClick;
        this.fangXiangPic = fangXiangPic;
        this.requestCode = requestCode;
        this.isGroup = isGroup;
    }

    /**
     * Leaves logoPic and fangXiangPic at 0 and the last-group/last-item flags false. Parameter
     * order differs from the first constructor: isGroup comes before isClick here, and both are
     * boolean, so a swap compiles silently.
     */
    public MyInfoMenu( String name, boolean isGroup,boolean isClick,  int requestCode) {
        this.name = name;
        this.isClick = isClick;
        this.requestCode = requestCode;
        this.isGroup = isGroup;
    }

    /**
     * Like the four-argument form but also sets isLastGroup and isLastItem, for marking rows at
     * the end of a group or list.
     */
    public MyInfoMenu( String name, boolean isGroup,boolean isClick,  int requestCode,boolean isLastGroup,boolean isLastItem) {
        this.name = name;
        this.isClick = isClick;
        this.requestCode = requestCode;
        this.isGroup = isGroup;
        this.isLastGroup=isLastGroup;
        this.isLastItem=isLastItem;
    }
}
