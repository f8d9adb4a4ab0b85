/*
 * Password recovery screen that takes a mobile number or email address, checks the account exists,
 * then either sends an SMS code and moves on to ReSetPassword or sends a reset email. A click runs
 * reBack, which validates the input; usersExist then picks the lookup request by input type, and
 * on a found user calls sendSetPasswordMobileNO or sendSetPasswordEmail. The PcxTimerButton both
 * starts the flow and is told onSendOk after a successful send. While its time limit is active,
 * the text watcher leaves its enabled state alone. Each request reports back through an
 * ApiReceiveHandler bound to this activity.
 */
package com.teltatro.android.student.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.common.ValidateUtil;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.Users;
import com.teltatro.android.student.model.receive.account.ReceiveSendCheckMsgOnly;
import com.teltatro.android.student.model.receive.account.ReceiveSendMailForBackPassword;
import com.teltatro.android.student.model.receive.account.ReceiveUsersByUsername;
import com.teltatro.android.student.model.send.account.SendSendCheckMsgOnly;
import com.teltatro.android.student.model.send.account.SendSendMailForBackPassword;
import com.teltatro.android.student.model.send.account.SendUsersByEmail;
import com.teltatro.android.student.model.send.account.SendUsersByMPhone;
import com.teltatro.android.student.model.send.account.SendUsersByUsername;
import com.teltatro.android.student.widget.pcxtimerbutton.PcxTimerButton;

public class BackPassword extends BaseActivity {

    private EditText etUserName;

    private PcxTimerButton btnReBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_password, R.string.title_activity_back_password);
    }

    @Override
    protected void initView() {
        btnReBack = (PcxTimerButton) findViewById(R.id.btnReBack);
        btnReBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                reBack();
            }
        });
        etUserName = (EditText) findViewById(R.id.etUserNameForPhoneNumber);
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the timer runs after a send, typing must not re-enable the button.
                // Otherwise it is enabled only when the trimmed text is a valid mobile number or
                // email; isMobileNO is set true for either, and empty text disables it.
                if (!btnReBack.isTimeLimit()) {
                    boolean isMobileNO = false;
                    if (s != null) {
                        String temp = s.toString().trim();
                        if (!Util.stringIsEmpty(temp)) {
                            if (ValidateUtil.isMobileNO(temp) || ValidateUtil.isEmail(temp)) {
                                isMobileNO = true;
                            }
                        }
                    }
                    btnReBack.setEnabled(isMobileNO);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The mobile check runs first, so text passing both validators is treated as a phone number;
     * empty text and text matching neither only show a toast.
     */
    private void reBack() {
        String username = etUserName.getText().toString().trim();
        if (Util.stringIsEmpty(username)) {
            toastMakeText("请输入手机号码或者邮箱地址");
        } else {
            if (ValidateUtil.isMobileNO(username)) {
                usersExist(username,false);
            } else if (ValidateUtil.isEmail(username)) {
                usersExist(username,true);
            } else {
                toastMakeText("请输入正确的手机号码或者邮箱地址");
            }
        }
    }
    private void usersExist(final String username,final boolean isEmail){
        // Both request types are held as SendUsersByUsername, so one send call and one handler
        // serve both lookups.
        SendUsersByUsername sendUsersExist = null;
        if(isEmail){
            sendUsersExist=new SendUsersByEmail(username);
        }else{
            sendUsersExist=new SendUsersByMPhone(username);
        }
        sendUsersExist.send(new ApiReceiveHandler<ReceiveUsersByUsername>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUsersByUsername receive) {
                // A user counts as found only when there is no error, a result exists, and both
                // userName and id are non-empty. Otherwise super.onFinish is called here, because
                // the onFinish override below is empty.
                if (!receiveNoError(receive) || receive.result == null
                        || Util.stringIsEmpty(receive.result.userName) || Util.stringIsEmpty(receive.result.id)) {
                    showError("用户不存在");
                    super.onFinish();
                    return;
                }
                //用户存在
                if(isEmail){
                    // The email path passes the whole user because the mail request needs its id,
                    // while the phone path passes the typed number.
                    sendSetPasswordEmail(receive.result);
                }else{
                    sendSetPasswordMobileNO(username);
                }
            }
            @Override
            public void onFailure(String s, Throwable throwable) {
                super.onFailure(s, throwable);
                showError("发送验证码失败");
            }

            // Left empty, so the base finish handling runs only where onSuccess calls
            // super.onFinish explicitly, in the not-found branch.
            @Override
            public void onFinish() {
            }
        });
    }

    private void sendSetPasswordMobileNO(final String username) {
        SendSendCheckMsgOnly sendSendCheckMsgOnly = new SendSendCheckMsgOnly(username);
        sendSendCheckMsgOnly.send(new ApiReceiveHandler<ReceiveSendCheckMsgOnly>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSendCheckMsgOnly receive) {
                // result is null-checked before it is unboxed as a boolean; a null or false result
                // counts as a failed send.
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    // Starts the button's time limit, during which the text watcher no longer
                    // changes its enabled state.
                    btnReBack.onSendOk();
                    Util.showSuccess(mContext, "发送验证码成功，请在收到短信验证码之后重置密码", new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            // This screen finishes before ReSetPassword starts, so going back from
                            // there skips this screen; the typed number goes along as the extra.
                            finish();
                            goReSetPassword(username);
                        }
                    }, 6000);
                } else {
                    showError("发送验证码失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                super.onFailure(s, throwable);
                showError("发送验证码失败");
            }
        });
    }

    private void goReSetPassword(String username) {
        Intent intent = new Intent(mContext, ReSetPassword.class);
        intent.putExtra("intentPutExtraNameUserName", username);
        startActivity(intent);
    }
    private void sendSetPasswordEmail(final Users users) {
        // Only the user id is sent; the first argument is null.
        SendSendMailForBackPassword sender=new SendSendMailForBackPassword(null, users.id);
        sender.send(new ApiReceiveHandler<ReceiveSendMailForBackPassword>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSendMailForBackPassword receive) {
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    btnReBack.onSendOk();
                    Util.showMessage(mContext, "提示", "发送验证邮件成功，请打开您的邮箱重置密码",false, new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            // On OK this screen just closes, since the email path has no follow-up
                            // screen, unlike the SMS path.
                            finish();
                        }
                    },pcxGetString(R.string.i_see),null);
                } else {
                    showError("发送验证邮件失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                super.onFailure(s, throwable);
                showError("发送验证邮件失败");
            }
        });
    }
}
