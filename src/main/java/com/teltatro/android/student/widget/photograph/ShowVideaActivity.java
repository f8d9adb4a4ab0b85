/*
 * Bare activity that only inflates the activity_show_videa layout; it has no logic or intent
 * handling of its own.
 */
package com.teltatro.android.student.widget.photograph;

import android.app.Activity;
import android.os.Bundle;

import com.teltatro.android.student.R;

public class ShowVideaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_videa);
    }
}
