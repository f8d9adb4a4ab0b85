/*
 * Callbacks for after a dialog operation: onShow and onCancel do nothing by default, and onOk
 * dismisses the given dialog, passing any exception to Util.doException.
 */
package com.teltatro.android.student.handler;

import android.content.DialogInterface;
import android.view.View;

import com.teltatro.android.student.common.Util;

/**
 * 操作完回调handler
 */
public abstract class OpAfterHandler {
    public void onShow(View v) {
    }

    /**
     * 确定执行
     */
    public void onOk(DialogInterface pDialog) {
        if (pDialog != null) {
            try {
                pDialog.dismiss();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    /**
     * 取消执行
     */
    @SuppressWarnings("EmptyMethod")
    public void onCancel() {
    }
}
