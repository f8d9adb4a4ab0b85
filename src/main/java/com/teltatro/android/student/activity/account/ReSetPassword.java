/*
 * Resets a forgotten password for the account whose username arrives in the launching intent. A
 * tap on the button validates the three fields locally, then chains three requests: the code is
 * checked against the username, the user record is fetched by that username, and the new password
 * is submitted with the user's id and the same code. Each step starts only from the previous
 * step's success callback. Success on the last step shows a message and closes the screen.
 */
package com.teltatro.android.student.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.Users;
import com.teltatro.android.student.model.receive.account.ReceiveUserEditPasswordByRandomCodeMobile;
import com.teltatro.android.student.model.receive.account.ReceiveUsersByUsername;
import com.teltatro.android.student.model.receive.account.ReceiveValidCheckMsg;
import com.teltatro.android.student.model.send.account.SendUserEditPasswordByRandomCodeMobile;
import com.teltatro.android.student.model.send.account.SendUsersByMPhone;
import com.teltatro.android.student.model.send.account.SendValidCheckMsg;

/**
 * 找回密码界面
 */
public class ReSetPassword extends BaseActivity {

    private EditText etPassword;


    private EditText etConfirmPassword;
    private EditText etVerificationCode;
    private Button btnReBack;

    /**
     * Set only in getIntentExtra. It is sent both as the owner of the code in the check request
     * and as the lookup key for the user record.
     */
    private String username = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_set_password, R.string.title_activity_re_set_password);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // A null or empty extra shows an error, finishes the screen and returns false. Any
        // non-empty value is accepted as is.
        username = intent.getStringExtra("intentPutExtraNameUserName");
        if (Util.stringIsEmpty(username)) {
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        } else return true;
    }

    @Override
    protected void initView() {
        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnReBack = (Button) findViewById(R.id.btnReBack);
        btnReBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                reSetCheck();
            }
        });
    }


    /**
     * All three inputs are trimmed before checking, so a code typed as " 123456 " counts as six
     * characters. Checks run in a fixed order and only the first failing one is reported. For
     * example, code "12345" stops at the six-digit prompt before the password is looked at, and
     * password "abc12" (5 chars) fails the 6-32 range.
     */
    private void reSetCheck() {
        final String newPassword = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        final String verificationCode = etVerificationCode.getText().toString().trim();

        if (Util.stringIsEmpty(verificationCode)) {
            mActivity.toastMakeText("请输入验证码");
        } else if (verificationCode.length() != 6) {
            mActivity.toastMakeText("请输入6位验证码");
        } else if (Util.stringIsEmpty(newPassword)) {
            toastMakeText("请输入密码");
        } else if (newPassword.length() < 6 || newPassword.length() > 32) {
            toastMakeText("请输入6-32位密码");
        } else if (Util.stringIsEmpty(confirmPassword)) {
            toastMakeText("请确认密码");
        } else if (!newPassword.equals(confirmPassword)) {
            toastMakeText("两次输入的密码不一致");
        } else {


            SendValidCheckMsg sendValidCheckMsg = new SendValidCheckMsg(username, verificationCode);
            sendValidCheckMsg.send(new ApiReceiveHandler<ReceiveValidCheckMsg>(mActivity, true) {
                @Override
                public void onSuccess(ReceiveValidCheckMsg receive) {
                    // A null result is treated like a false one: both show the code-error message
                    // and end the handler, so the user lookup never starts.
                    if (receiveNoError(receive) && receive.result != null) {
                        if (receive.result) {
                            findUser(newPassword, verificationCode);
                        } else {
                            showError("验证码错误");
                            // onFinish is overridden as empty below, so the base finish step runs
                            // only where super.onFinish() is called on these failure paths. On
                            // success it is skipped while findUser continues the chain.
                            super.onFinish();
                        }
                    } else {
                        showError("验证码错误");
                        super.onFinish();
                    }
                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    showError("重置密码失败");
                    super.onFailure(s, throwable);
                }

                @Override
                public void onFinish() {

                }

            });

        }

    }

    /**
     * Looks up the account by the same username to get the Users record whose id the edit request
     * needs. The password and code are only passed through.
     */
    private void findUser(final String newPassword, final String verificationCode) {

        SendUsersByMPhone sender = new SendUsersByMPhone(username);
        sender.send(new ApiReceiveHandler<ReceiveUsersByUsername>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUsersByUsername receive) {
                if (receiveNoError(receive) && receive.result != null) {
                    reSet(receive.result, newPassword, verificationCode);
                } else {
                    showError("重置密码失败");
                    super.onFinish();
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                showError("重置密码失败");
                super.onFailure(s, throwable);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void reSet(Users users, String newPassword, String verificationCode) {

        // The password is changed by user id, and the verification code is sent again with it.
        // Only an error-free response with a non-null true result counts as success. This handler
        // does not override onFinish, so the base finish behaviour applies here.
        SendUserEditPasswordByRandomCodeMobile sender = new SendUserEditPasswordByRandomCodeMobile(users.id, newPassword, verificationCode);
        sender.send(new ApiReceiveHandler<ReceiveUserEditPasswordByRandomCodeMobile>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUserEditPasswordByRandomCodeMobile receive) {
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    showSuccessAndFinish("重置密码成功");
                } else
                    showError("重置密码失败");
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                showError("重置密码失败");
                super.onFailure(s, throwable);
            }
        });
    }

}
