/*
 * Shows the service terms page by giving the base text activity a title string and the fixed web
 * address to load.
 */
package com.teltatro.android.student.activity.account;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseTextTypeActivity;

public class Protocol extends BaseTextTypeActivity {
    @Override
    protected int getTitleResID() {
        return R.string.title_activity_protocol;
    }

    @Override
    protected String getWebViewUrl() {
        return "http://www.service-site.example/app/student/serviceTerms.html";
    }
}
