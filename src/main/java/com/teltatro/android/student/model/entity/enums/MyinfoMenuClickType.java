/*
 * Declares no constants, so values() returns an empty array.
 */
package com.teltatro.android.student.model.entity.enums;

/**
 * 我的信息页面菜单点击类型
 */
public enum MyinfoMenuClickType {
    ;
}
