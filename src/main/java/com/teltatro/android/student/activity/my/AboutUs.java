/*
 * Shows the about screen from its layout and fills tvVersion with "版本 " followed by the installed
 * package's versionName.
 */
package com.teltatro.android.student.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Util;

/**
 * 关于我们: the about text from the layout and the installed version.
 */
public class AboutUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us, R.string.title_activity_about_us);
    }

    @Override
    protected void initView() {
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        try {
            // Reads the versionName of the app's own package; any failure, such as
            // NameNotFoundException, is only logged and tvVersion keeps its text from the layout.
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }
}
