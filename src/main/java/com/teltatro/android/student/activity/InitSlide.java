/*
 * Shows the first-run slide pager and offers two ways on: logging in, or going straight to the
 * main screen. onCreate hands the static drawable array to the custom pager, and initView wires
 * the buttons and registers a login broadcast receiver that onDestroy unregisters. Going to the
 * main screen stores an API version number in shared preferences, which Welcome reads on the next
 * launch to decide whether to show these slides again. The back key is consumed and routed to
 * Util.exitApp.
 */
package com.teltatro.android.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.account.Login;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.widget.pcxviewpager.PcxViewPager;
import com.teltatro.android.student.widget.pcxviewpager.ViewPagerAdapter;

import java.util.List;

public class InitSlide extends BaseActivity{

    /**
     * Drawables passed to the pager in onCreate, in this order.
     */
    private static final int[] pics = {R.drawable.slide_1, R.drawable.slide_2,
            R.drawable.slide_3};

    private ViewPagerAdapter vpAdapter;
    private ViewPager vp;
    private PcxViewPager mPcxViewPager;
    private List<View> views;

    // 底部小点图片
    private ImageView[] dots;

    // 记录当前选中位置
    private int currentIndex;

    private Button btnLogin,btnRegistration,btnGoMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_slide);
        mPcxViewPager = (PcxViewPager)findViewById(R.id.init_view_pager);
        mPcxViewPager.setPics(pics);
    }

    @Override
    protected void initView() {
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(InitSlide.this, Login.class);
                // 9999 is both the extra that Login reads as its result code and the request code
                // here, so Login's setResult after its register-then-login broadcast answers this
                // request.
                intent.putExtra("loginReturnActivity",9999);
                startActivityForResult(intent,9999);
            }
        });
        // A user-login broadcast finishes this screen; the receiver stays registered until
        // onDestroy.
        Util.registerBroadcastReceiver(mActivity,broadcastReceiverUserLogin, "broadcastUserLoginAction");

        btnGoMain = (Button) findViewById(R.id.btnGoMain);
        btnGoMain.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Stores 11 under keyApiVersion; Welcome converts this key to an int and opens
                // MainActivity directly when ApiVersionBll.compare returns 0 for it, instead of
                // opening these slides.
                Util.writeSharedPreferences(InitSlide.this,"keyApiVersion", NumberUtil.intToString(Integer.valueOf(11)));
                startActivity(new Intent(InitSlide.this,MainActivity.class));
                InitSlide.this.finish();
                Anim.fadeInOut(InitSlide.this);
            }
        });
    }

    private BroadcastReceiver broadcastReceiverUserLogin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true after Util.exitApp stops the default back handling; every other key falls
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按返回键的处理
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        Util.exitApp(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made in initView.
        Util.unregisterReceiver(mActivity, broadcastReceiverUserLogin);
        super.onDestroy();
    }

}
