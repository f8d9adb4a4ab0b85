/*
 * Hands one reference material to a WebView detail page, serialized to JSON each time the page
 * calls toJson.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.StudyReferenceWrapper;

public class StudyReferenceWrapperDetailsWebView extends BaseWebViewJs {
    //参考资料
    StudyReferenceWrapper studyReferenceWrapper = null;

    public StudyReferenceWrapperDetailsWebView(
            Context mContext,
            StudyReferenceWrapper studyReferenceWrapper
    ) {
        super(mContext);
        // Stored as given with no null check, so toJson passes whatever was supplied, null
        // included, to Util.toJson.
        this.studyReferenceWrapper = studyReferenceWrapper;
    }

    @JavascriptInterface
    public String toJson() {
        return Util.toJson(studyReferenceWrapper);
    }
}
