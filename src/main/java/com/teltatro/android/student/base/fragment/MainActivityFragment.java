/*
 * Base for fragments inside MainActivity that reload when a login or a class-join broadcast
 * arrives. onCreate caches the host activity and registers two receivers, and onDestroy
 * unregisters them before the parent teardown. Both receivers first re-read the current user. The
 * login receiver then reloads only if a user exists, and otherwise shows a parameter error. Every
 * reload goes through refreshAll, which runs the hourly background version check and then
 * downloadIds.
 */
package com.teltatro.android.student.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.MainActivity;
import com.teltatro.android.student.common.AppUpgrade;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.CommonClickHandler;

import java.util.Date;

/**
 * 外层Activity的Fragment
 *
 */
public abstract class MainActivityFragment extends BaseFragment {
	/**获取当前Activity*/
	public MainActivity mActivity;
	
	private BroadcastReceiver joinSectionBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//更新user加入班级
			getCurrentUser();
			//加入班级后刷新
			refreshJoinSection();
		}
	};
	
	private BroadcastReceiver userLoginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//更新user
			getCurrentUser();
			//班级没有登录时接收的广播，验证登录后刷新
			refreshSectionNoUser();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here for the receivers, onDestroy and silenceCheckApiVersion; getCurrentActivity
		// fills it again if it is still null.
		mActivity = (MainActivity)getActivity();
		Util.registerBroadcastReceiver(mActivity, userLoginBroadcastReceiver, 
				"broadcastUserLoginAction");
		Util.registerBroadcastReceiver(mActivity, joinSectionBroadcastReceiver, 
				"broadcastJoinSectionAfterAction");
	}

	/**刷新加入班级后的界面*/
	protected void refreshJoinSection(){
		refreshAll();
	}
	
	/**班级没有登录时接收的广播，验证登录后刷新*/
	private void refreshSectionNoUser() {
		// Without a user after the login broadcast there is nothing to load, so an error replaces
		// the reload.
		if (currentUser != null){
			refreshAll();
		}else{
			showError(pcxGetString(R.string.error_param));
		}
	}
	
	/**获取当前Activity*/
	@Override
	public MainActivity getCurrentActivity() {
		if (mActivity == null){
			mActivity = (MainActivity)getActivity();
		}
		return mActivity;
	}
	
	@Override
	public final void refreshAll(){
		silenceCheckApiVersion();
		downloadIds();
	}
	
	@Override
	public void onDestroy() {
		Util.unregisterReceiver(mActivity, joinSectionBroadcastReceiver);
		Util.unregisterReceiver(mActivity, userLoginBroadcastReceiver);
		super.onDestroy();
	}
	
	/**后台下载最新App信息的完成时间*/
	private long silenceCheckApiVersionDownloadOkMilliSeconds = 0;
	/**后台静默下载最新App信息，每小时一次*/
	protected void silenceCheckApiVersion(){
		// Zero means no time is known in this fragment yet, so the time the activity reports is
		// used; if that is also zero, a download starts.
		if (silenceCheckApiVersionDownloadOkMilliSeconds == 0){
			silenceCheckApiVersionDownloadOkMilliSeconds = mActivity.getSilenceCheckApiVersionDownloadOkMilliSeconds();
		}
		final long nowMilliSeconds = new Date().getTime();
		if (silenceCheckApiVersionDownloadOkMilliSeconds == 0 
				|| (nowMilliSeconds - silenceCheckApiVersionDownloadOkMilliSeconds) >= 3600000L){
			AppUpgrade.silenceDownloadVersionInfo(mActivity, new CommonClickHandler() {
				@Override
				public void onClick(View v) {
					// Stores the time taken when the request began, not when it ended, and only
					// when the handler is invoked.
					silenceCheckApiVersionDownloadOkMilliSeconds = nowMilliSeconds;
				}
			});
		}
	}
}
