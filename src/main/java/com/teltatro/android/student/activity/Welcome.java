/*
 * Splash screen that waits 1.5 seconds, then opens MainActivity when the stored API version
 * compares equal (compare returns 0), and InitSlide otherwise. It also publishes itself through
 * the static finishInstance, sets isInitOpen, and turns off Umeng's automatic activity duration
 * tracking.
 */
package com.teltatro.android.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.bll.ApiVersionBll;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.umeng.analytics.MobclickAgent;

public class Welcome extends BaseActivity {
    public static Welcome finishInstance=null;
    public static boolean      isInitOpen                       = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
        finishInstance=this;
		isInitOpen=true;
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	protected void initView() {
		// 延时进入 1.5秒
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// InitSlide writes 11 to this key when the user goes to the main screen; whatever
				// NumberUtil.stringToInt yields for a missing value decides the first launch.
				int viewVersion=NumberUtil.stringToInt(Util.readSharedPreferences(Welcome.this,"keyApiVersion"));
				boolean isReadLoading=(ApiVersionBll.compare(viewVersion)==0);
				if(isReadLoading){
					startActivity(new Intent(Welcome.this,MainActivity.class));
				}else{
					startActivity(new Intent(Welcome.this,InitSlide.class));
				}
				Anim.fadeInOut(Welcome.this);
			}
		}, 1500);
	}

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so a newer Welcome
        // that has already replaced it keeps its reference.
        if (finishInstance == this) {
            finishInstance = null;
        }
        super.onDestroy();
    }
}
