/*
 * Base holder tying a bottom-bar ImageButton to its normal and pressed images, title and login
 * requirement; typed subclasses add the fragment.
 */
package com.teltatro.android.student.model.entity.extend;

import android.support.annotation.DrawableRes;
import android.widget.ImageButton;

public class FragmentHolder {
    /** 按钮对象   */
    public ImageButton btn;
    /** 正常背景图    */
    @DrawableRes
    public int btnNormalPic;
    /** 按下背景图   */
    public int btnPressedPic;
    /** 选中标志   */
    public boolean isPressed=false;
    /** 是否已经添加过   */
    public boolean isAdd=false;
    /** 标题   */
    public String title;
    /** 登录code，如果该 Code 不为0，则这个页面要求必须登录   */
    public int mustLoginCode;

    /**
     * Sets only the five given fields; isPressed and isAdd keep false.
     */
    public FragmentHolder(ImageButton btn, int btnNormalPic, int btnPressedPic, String title, int mustLoginCode) {
        this.btn = btn;
        this.btnNormalPic = btnNormalPic;
        this.btnPressedPic = btnPressedPic;
        this.title = title;
        this.mustLoginCode = mustLoginCode;
    }
}
