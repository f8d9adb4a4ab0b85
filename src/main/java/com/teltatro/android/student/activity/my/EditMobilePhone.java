/*
 * Lets a logged-in user replace the account's mobile number through two server round trips, each
 * guarded by local checks. Typing in the number field toggles the send button. Pressing send
 * validates the number, asks the server whether another user already holds it, and requests a
 * verification code only if not. Pressing OK validates the number and a six-character code and
 * submits both; on success it broadcasts "broadcastUserInfoEditedAction" and closes. The
 * newMobileNo field carries the number from checkInput into the chained requests.
 */
package com.teltatro.android.student.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.common.ValidateUtil;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.receive.account.ReceiveSendCheckMsgOnly;
import com.teltatro.android.student.model.receive.account.ReceiveUsersExistExceptSelf;
import com.teltatro.android.student.model.receive.account.ReceiveValidCheckMsgAndEditMPhone;
import com.teltatro.android.student.model.send.account.SendSendCheckMsgOnly;
import com.teltatro.android.student.model.send.account.SendUsersExistExceptSelf;
import com.teltatro.android.student.model.send.account.SendValidCheckMsgAndEditMPhone;
import com.teltatro.android.student.widget.clearedittext.ClearEditText;
import com.teltatro.android.student.widget.pcxtimerbutton.PcxTimerButton;

public class EditMobilePhone extends BaseActivity {
    private ClearEditText etNewMobileNo;
    private ClearEditText etVerificationCode;

    private Button btnOk;
    private PcxTimerButton btnSend;

    /**
     * Set by checkInput and doEdit from the trimmed text field. sendVerificationCode reads it, so
     * the code goes to the number that passed the existence check, while doEdit reads the field
     * again.
     */
    private String newMobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mobile_phone, R.string.title_activity_edit_mobile_phone);
    }

    @Override
    protected void initView() {
        etVerificationCode = (ClearEditText) findViewById(R.id.etVerificationCode);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                doEdit();
            }
        });

        btnSend = (PcxTimerButton) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                checkInput();
            }
        });

        etNewMobileNo = (ClearEditText) findViewById(R.id.etNewMobileNo);
        // The send button's enabled state follows the text only while btnSend.isTimeLimit() is
        // false; while it is true, edits leave the button as it is.
        etNewMobileNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!btnSend.isTimeLimit()) {
                    boolean isMobileNO = false;
                    if (s != null) {
                        String temp = s.toString().trim();
                        if (!Util.stringIsEmpty(temp) && ValidateUtil.isMobileNO(temp))
                            isMobileNO = true;
                    }
                    btnSend.setEnabled(isMobileNO);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 发送验证码前--检测输入
    private void checkInput() {
        // When goLogin returns true nothing happens. Otherwise the number is trimmed, so
        // surrounding spaces do not fail validation, and empty and malformed input each get their
        // own toast and send nothing.
        if (!goLogin()) {
            newMobileNo = etNewMobileNo.getText().toString().trim();
            if (Util.stringIsEmpty(newMobileNo))
                toastMakeText("请输入手机号码");
            else {
                if (ValidateUtil.isMobileNO(newMobileNo))
                    checkMobileNoExist();
                else
                    toastMakeText("请输入正确的手机号码");
            }
        }
    }

    /**
     * 检查该手机号码是否注册
     */
    private void checkMobileNoExist() {
        // Asks the server whether a user other than currentUser.userId already has this number. A
        // true result blocks sending, and false chains straight into sendVerificationCode.
        SendUsersExistExceptSelf sendUsersExistExceptSelf = new SendUsersExistExceptSelf(currentUser, newMobileNo, currentUser.userId);
        sendUsersExistExceptSelf.send(new ApiReceiveHandler<ReceiveUsersExistExceptSelf>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUsersExistExceptSelf receive) {
                // A null result counts as failure, not as a free number, so only an explicit false
                // sends a code.
                if (receiveNoError(receive) && receive.result != null) {
                    if (receive.result) {
                        showError("该手机号码已经存在");
                        super.onFinish();
                    } else {
                        sendVerificationCode();
                    }
                } else {
                    sendFailTips();
                    super.onFinish();
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                super.onFailure(message, throwable);
                sendFailTips();
            }

            // Left empty so the base finishing step does not run automatically. It is called
            // explicitly only on the branches that end the flow, and not when the request chains
            // into sendVerificationCode, whose own handler takes over.
            @Override
            public void onFinish() {
            }
        });
    }

    // 发送验证码
    private void sendVerificationCode() {
        SendSendCheckMsgOnly sendSendCheckMsgOnly = new SendSendCheckMsgOnly(newMobileNo);
        sendSendCheckMsgOnly.send(new ApiReceiveHandler<ReceiveSendCheckMsgOnly>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSendCheckMsgOnly receive) {
                // Only an explicit true result counts, so a null, false or failed reply never
                // calls onSendOk on the timer button.
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    btnSend.onSendOk();
                    showSuccess("发送验证码成功");
                } else {
                    sendFailTips();
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                super.onFailure(message, throwable);
                sendFailTips();
            }
        });
    }

    // 发送失败提示
    private void sendFailTips() {
        showError("发送验证码失败");
    }

    // 修改 手机号码--检测输入
    private void doEdit() {
        // The checks run in order and show a single toast: empty number, malformed number, empty
        // code, then length. For example, a valid number with code "12345" reaches the last check
        // and gets the six-digit prompt; the test counts characters, not digits.
        if (!goLogin()) {
            newMobileNo = etNewMobileNo.getText().toString().trim();
            String verificationCode = etVerificationCode.getText().toString().trim();
            if (Util.stringIsEmpty(newMobileNo))
                toastMakeText("请输入手机号码");
            else if (!ValidateUtil.isMobileNO(newMobileNo))
                toastMakeText("请输入正确的手机号码");
            else if (Util.stringIsEmpty(verificationCode))
                toastMakeText("请输入验证码");
            else if (verificationCode.length() != 6)
                mActivity.toastMakeText("请输入6位验证码");
            else {
                SendValidCheckMsgAndEditMPhone sender = new SendValidCheckMsgAndEditMPhone(currentUser, newMobileNo, verificationCode, currentUser.userId);
                sender.send(new ApiReceiveHandler<ReceiveValidCheckMsgAndEditMPhone>(mActivity, true) {
                    @Override
                    public void onSuccess(ReceiveValidCheckMsgAndEditMPhone receive) {
                        if (receiveNoError(receive) && receive.result != null && receive.result) {
                            // Sent before this screen closes so that screens registered for this
                            // action can react; HeaderDetail finishes itself on it.
                            Util.sendBroadcast(mActivity, "broadcastUserInfoEditedAction");
                            showSuccessAndFinish("修改手机号码成功");
                        } else {
                            showError("修改手机号码失败");
                        }
                    }

                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        showError("修改手机号码失败");
                        super.onFailure(message, throwable);
                    }
                });
            }
        }
    }
}
