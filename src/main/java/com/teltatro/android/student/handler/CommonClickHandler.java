/*
 * Base for click callbacks: no-op overloads for a View, an id, or an id with data, so subclasses
 * override only the one they need.
 */
package com.teltatro.android.student.handler;

import android.view.View;

/**
 * 简单点击Handler
 */
public abstract class CommonClickHandler {
    /**
     * 复杂单击事件
     */
    @SuppressWarnings("unused")
    public void onClick(View pView) {
    }

    @SuppressWarnings("unused")
    public void onClick(String pId) {
    }

    @SuppressWarnings("unused")
    public void onClick(int pId) {
    }

    @SuppressWarnings("unused")
    public void onClick(String pId, String pData) {
    }
}
