/*
 * Changes the account's e-mail address through two requests. btnSend runs checkInput, which
 * validates the typed address, keeps it in newEmail and sends SendSendMailForEditMail; a true
 * result calls btnSend.onSendOk. btnOk runs doEdit, which checks the address and a 6-character
 * code, then sends SendValidCheckEmailAndEditEmail; success broadcasts
 * broadcastUserInfoEditedAction and closes the screen. Both paths go ahead only when goLogin()
 * returns false, and a TextWatcher on etNewEmail keeps btnSend's enabled state in step with the
 * typed address.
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
import com.teltatro.android.student.model.receive.account.ReceiveSendMailForEditMail;
import com.teltatro.android.student.model.receive.account.ReceiveValidCheckEmailAndEditEmail;
import com.teltatro.android.student.model.send.account.SendSendMailForEditMail;
import com.teltatro.android.student.model.send.account.SendValidCheckEmailAndEditEmail;
import com.teltatro.android.student.widget.clearedittext.ClearEditText;
import com.teltatro.android.student.widget.pcxtimerbutton.PcxTimerButton;

/**
 * Screen that changes the account's e-mail address in two steps: send a code to the new address,
 * then submit the address together with the code. E-mail twin of EditMobilePhone.
 */
public class EditEMail extends BaseActivity {
    private ClearEditText etNewEmail;
    private ClearEditText etVerificationCode;

    private Button btnOk;
    private PcxTimerButton btnSend;

    /**
     * Set from the trimmed box text by checkInput and doEdit; sendVerificationCode reads it, so it
     * must be assigned before that call.
     */
    private String newEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_email, R.string.title_activity_edit_email);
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

        etNewEmail = (ClearEditText) findViewById(R.id.etNewEmail);
        etNewEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As in EditMobilePhone: left alone during the countdown, otherwise enabled only
                // for an address ValidateUtil.isEmail accepts.
                if (!btnSend.isTimeLimit()) {
                    // The text is trimmed before the check, matching what checkInput sends, so
                    // trailing spaces do not disable the button.
                    btnSend.setEnabled(s != null && ValidateUtil.isEmail(s.toString().trim()));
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
        // Nothing happens when goLogin() returns true; otherwise the trimmed address is stored in
        // newEmail for sendVerificationCode.
        if (!goLogin()) {
            newEmail = etNewEmail.getText().toString().trim();
            // Empty is tested before format, so a blank box gets the "enter an address" prompt
            // rather than the "invalid address" one.
            if (Util.stringIsEmpty(newEmail))
                toastMakeText("请输入邮箱地址");
            else if (!ValidateUtil.isEmail(newEmail))
                toastMakeText("请输入正确的邮箱地址");
            else
                sendVerificationCode();
        }
    }

    // 发送验证码到邮箱
    private void sendVerificationCode() {
        // The request carries currentUser, the address from newEmail and currentUser.userId.
        SendSendMailForEditMail sender = new SendSendMailForEditMail(currentUser, newEmail, currentUser.userId);
        sender.send(new ApiReceiveHandler<ReceiveSendMailForEditMail>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSendMailForEditMail receive) {
                // receive.result is a Boolean: the null test guards the unboxing, so a missing
                // result counts as failure instead of throwing.
                if (receiveNoError(receive) && receive.result != null && receive.result) {
                    // onSendOk runs only on a confirmed send; every other outcome, including a
                    // transport failure in onFailure, ends in sendFailTips.
                    btnSend.onSendOk();
                    showSuccess("发送验证码成功，请查看您的邮箱");
                } else {
                    sendFailTips();
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                // The base handler's own failure handling runs first, then the page's error tip.
                super.onFailure(message, throwable);
                sendFailTips();
            }
        });
    }

    /**
     * Shared by the not-true result path and the transport-failure path of sendVerificationCode.
     */
    private void sendFailTips() {
        showError("发送验证码失败");
    }

    // 修改邮箱地址--检测输入
    private void doEdit() {
        if (!goLogin()) {
            // Read again from the box, not taken from checkInput, so the address submitted is
            // whatever is typed now, even if the code went to another one.
            newEmail = etNewEmail.getText().toString().trim();
            String verificationCode = etVerificationCode.getText().toString().trim();
            // Checks run in order and each stops with one toast: empty address, invalid address,
            // empty code, code length. Example: code "12345" passes the first three and stops at
            // the 6-digit prompt; only exactly 6 characters after trim reach the request.
            if (Util.stringIsEmpty(newEmail))
                toastMakeText("请输入邮箱地址");
            else if (!ValidateUtil.isEmail(newEmail))
                toastMakeText("请输入正确的邮箱地址");
            else if (Util.stringIsEmpty(verificationCode))
                toastMakeText("请输入验证码");
            else if (verificationCode.length() != 6)
                toastMakeText("请输入6位验证码");
            else {
                SendValidCheckEmailAndEditEmail sender = new SendValidCheckEmailAndEditEmail(currentUser, newEmail, verificationCode, currentUser.userId);
                sender.send(new ApiReceiveHandler<ReceiveValidCheckEmailAndEditEmail>(mActivity, true) {
                    @Override
                    public void onSuccess(ReceiveValidCheckEmailAndEditEmail receive) {
                        // Same Boolean unboxing guard as in sendVerificationCode.
                        if (receiveNoError(receive) && receive.result != null && receive.result) {
                            // Sent before the screen finishes, so receivers registered for
                            // broadcastUserInfoEditedAction through Util.registerBroadcastReceiver
                            // can reload user data.
                            Util.sendBroadcast(mActivity, "broadcastUserInfoEditedAction");
                            showSuccessAndFinish("修改邮箱地址成功");
                        } else {
                            showError("修改邮箱地址失败");
                        }
                    }

                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        // Here the error tip is shown before super.onFailure, the reverse of the
                        // order in sendVerificationCode.
                        showError("修改邮箱地址失败");
                        super.onFailure(message, throwable);
                    }
                });
            }
        }
    }
}
