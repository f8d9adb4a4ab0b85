/*
 * Adds a refresh hook for study screens that must reload after a test or assignment: a broadcast
 * sets a flag, and each resume while the flag is set calls onTestOrAssignmentAfterDoRefresh.
 */
package com.teltatro.android.student.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltatro.android.student.common.Util;

public abstract class BaseTestOrAssignmentAfterActivity extends BaseStudyActivity {
    /**
     * Stays true until a subclass calls testOrAssignmentRefreshToStop, so without that call the
     * refresh repeats on every resume.
     */
    private boolean isTestOrAssignmentAfterWillRefresh = false;
    private BroadcastReceiver broadcastReceiverTestOrAssignmentAfterWillRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isTestOrAssignmentAfterWillRefresh = true;
        }
    };

    public boolean isTestOrAssignmentAfterWillRefresh() {
        return this.isTestOrAssignmentAfterWillRefresh;
    }

    protected void testOrAssignmentRefreshToStop() {
        this.isTestOrAssignmentAfterWillRefresh = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.isTestOrAssignmentAfterWillRefresh) {
            this.onSuperTestOrAssignmentAfterDoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        Util.unregisterReceiver(mActivity, broadcastReceiverTestOrAssignmentAfterWillRefresh);
        super.onDestroy();
    }

    private void onSuperTestOrAssignmentAfterDoRefresh() {
        this.onTestOrAssignmentAfterDoRefresh();
    }

    protected abstract void onTestOrAssignmentAfterDoRefresh();

    @Override
    protected void forTestOrAssignmentAfterWillRefresh() {
        // Registered from the parent's initContentView, so only after the intent extras were
        // accepted.
        Util.registerBroadcastReceiver(mActivity, this.broadcastReceiverTestOrAssignmentAfterWillRefresh, "broadcastTestOrAssignmentAfterWillRefreshAction");
    }
}
