/*
 * Login screen that passes the trimmed username and password to UserBll.login, with a result code
 * taken from the launching intent's loginReturnActivity extra (0 if absent). The same code is
 * forwarded to Register. When the register-then-login broadcast arrives, this screen sets that
 * code as its result and closes, which answers InitSlide's request 9999. Leaving by the title back
 * control or the back key first broadcasts a no-user notice.
 */
package com.teltatro.android.student.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.bll.UserBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;

public class Login extends BaseActivity {

    private EditText etUserName, etPassword;

    private Button btnOk, btnRegister;

    private TextView tvBackPassword;

    private int loginResultCode;

    private UserBll bll = new UserBll();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login, R.string.title_activity_login);
        loginResultCode = getIntent().getIntExtra("loginReturnActivity", 0);
    }

    @Override
    protected void initView() {
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                login();
            }
        });
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hides the keyboard before Register covers this screen.
                Util.hideSoftInput(mActivity);
                Intent intent = new Intent(mContext, Register.class);
                intent.putExtra("loginReturnActivity", loginResultCode);
                startActivity(intent);
            }
        });
        tvBackPassword = (TextView) findViewById(R.id.tvBackPassword);
        tvBackPassword.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(mActivity, BackPassword.class);
                startActivity(intent);
            }
        });
        etUserName = (EditText) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        // Stays registered for the life of this activity, so it still gets the broadcast while
        // Register is in front; onDestroy removes it.
        Util.registerBroadcastReceiver(mActivity, broadcastUserRegisterAfterLoginOk, "broadcastUserRegisterAfterLoginOkAction");
    }

    private void login() {
        String username = etUserName.getText().toString().trim();
        // The password is trimmed too, so leading and trailing spaces never reach the login call.
        String password = etPassword.getText().toString().trim();
        bll.login(this, username, password, loginResultCode, false);
    }

    private BroadcastReceiver broadcastUserRegisterAfterLoginOk = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty intent is enough, because the caller only needs the result code.
            Intent data = new Intent();
            mActivity.setResult(loginResultCode, data);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        Util.unregisterReceiver(mActivity, broadcastUserRegisterAfterLoginOk);
        super.onDestroy();
    }

    @Override
    public void subBackClick(View view) {
        // Sent before super.subBackClick, so it goes out before the screen closes.
        Util.sendBroadcast(mActivity, "broadcastSectionNoUserCantLoginAction");
        super.subBackClick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按返回键的处理
            Util.sendBroadcast(mActivity, "broadcastSectionNoUserCantLoginAction");
        }
        return super.onKeyDown(keyCode, event);
    }
}
