/*
 * JavaScript interface object for StudyMainActivity's hidden web view, adding nothing beyond
 * BaseWebViewJs.
 */
package com.teltatro.android.student.activity.study;

import android.content.Context;

import com.teltatro.android.student.base.BaseWebViewJs;

public class StudyMainActivityWebView extends BaseWebViewJs {

    public StudyMainActivityWebView(Context context) {
        super(context);
    }
}
