/*
 * Registers a new account either by mobile number or by email, switched with a segmented control
 * that toggles which inputs are shown and sets isPhoneNumberRegister. In phone mode the user first
 * requests a verification code; the code button is enabled only while the typed number passes the
 * mobile check and the button's time limit is not active. On submit, register validates the form.
 * Phone mode then verifies the code (register1), and both modes check that the username is free
 * (register2), build a Users record and send it (register3). After a confirmed success dialog, the
 * new credentials are used to log in through UserBll.
 */
package com.teltatro.android.student.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.bll.UserBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.common.ValidateUtil;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.Users;
import com.teltatro.android.student.model.receive.account.ReceiveSendCheckMsgForRegister;
import com.teltatro.android.student.model.receive.account.ReceiveUserRegister;
import com.teltatro.android.student.model.receive.account.ReceiveUsersExist;
import com.teltatro.android.student.model.receive.account.ReceiveValidCheckMsg;
import com.teltatro.android.student.model.send.account.SendSendCheckMsgForRegister;
import com.teltatro.android.student.model.send.account.SendUserRegister;
import com.teltatro.android.student.model.send.account.SendUsersExist;
import com.teltatro.android.student.model.send.account.SendValidCheckMsg;
import com.teltatro.android.student.widget.pcxtimerbutton.PcxTimerButton;
import com.teltatro.android.student.widget.segmented.SegmentedGroup;

public class Register extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private Button btnOk;
    private CheckBox cbProtocol;

    private SegmentedGroup segmentedGroup;
    private EditText etUserNameForPhoneNumber;
    private EditText etUserNameForEmail;
    private View linearForPhoneNumber;
    private View lineForPhoneNumber;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private EditText etFullName;
    private PcxTimerButton btnGetVerificationCode;
    private EditText etVerificationCode;
    private TextView tvProtocol;

    /**
     * Read from the "loginReturnActivity" intent extra (0 when absent) and handed unchanged to
     * UserBll.login after registration.
     */
    private int loginResultCode;


    /**
     * Starts in phone mode, and onCheckedChanged is the only place it changes. It decides which
     * username field register reads, whether the code checks and register1 run, and whether
     * register2's callback stores the name as mPhone or email.
     */
    private boolean isPhoneNumberRegister = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register, R.string.title_activity_register);
    }

    @Override
    protected void initView() {

        loginResultCode = getIntent().getIntExtra("loginReturnActivity", 0);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                register();
            }
        });
        cbProtocol = (CheckBox) findViewById(R.id.cbProtocol);
        cbProtocol.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each click copies the checkbox state onto the submit button, so unticking the
                // terms disables submission.
                btnOk.setEnabled(cbProtocol.isChecked());
            }
        });

        segmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedGroup);
        segmentedGroup.setOnCheckedChangeListener(this);

        etUserNameForPhoneNumber = (EditText) findViewById(R.id.etUserNameForPhoneNumber);
        etUserNameForEmail = (EditText) findViewById(R.id.etUserNameForEmail);

        linearForPhoneNumber = findViewById(R.id.linearForPhoneNumber);
        // The divider is found inside the lineForPhoneNumber view by its inner id line, and it is
        // hidden together with the phone-only row in email mode.
        lineForPhoneNumber = findViewById(R.id.lineForPhoneNumber).findViewById(R.id.line);

        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);

        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        etFullName = (EditText) findViewById(R.id.etFullName);
        btnGetVerificationCode = (PcxTimerButton) findViewById(R.id.btnGetVerificationCode);


        tvProtocol = (TextView) findViewById(R.id.tvProtocol);

        final String tInfo = "我已经阅读并同意";
        final String tLink = "《评测学服务条款》";
        SpannableString sInfo = new SpannableString(tInfo);
        // The lead-in text is tinted with the hint colour over its full length. The clickable
        // terms text is appended after it as a separate span, so only that part reacts to taps.
        sInfo.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.textColorHint)), 0, tInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.setText(sInfo);

        SpannableString sLink = new SpannableString(tLink);
        ClickableSpan cLink = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, Protocol.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling but removes the underline; the colour comes from
                // the separate ForegroundColorSpan below.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        sLink.setSpan(cLink, 0, tLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sLink.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_login_bg_btn_normal)), 0, tLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvProtocol.append(sLink);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the terms
        // text would not open Protocol.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());


        etUserNameForPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Skipped in email mode and while btnGetVerificationCode.isTimeLimit() is true, so
                // typing then cannot re-enable the button early. Otherwise the button is enabled
                // only when the trimmed text passes ValidateUtil.isMobileNO; null or blank text
                // disables it.
                if (isPhoneNumberRegister && !btnGetVerificationCode.isTimeLimit()) {
                    boolean isMobileNO = false;
                    if (s != null) {
                        String temp = s.toString().trim();
                        if (!Util.stringIsEmpty(temp) && ValidateUtil.isMobileNO(temp)) {
                            isMobileNO = true;
                        }
                    }
                    btnGetVerificationCode.setEnabled(isMobileNO);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnGetVerificationCode.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Does nothing in email mode. The number is validated again on click because the
                // watcher skips updates while the time limit is active, so the enabled state can
                // lag the text. The keyboard is hidden before the request.
                if (isPhoneNumberRegister) {
                    final String username = etUserNameForPhoneNumber.getText().toString().trim();
                    if (!ValidateUtil.isMobileNO(username)) {
                        mActivity.toastMakeText("请输入正确的手机号码");
                    } else {
                        Util.hideSoftInput(mActivity);
                        getVerificationCode(username);
                    }
                }

            }
        });
    }


    private void getVerificationCode(String username) {
        SendSendCheckMsgForRegister sendSendCheckMsgForRegister = new SendSendCheckMsgForRegister(username);
        sendSendCheckMsgForRegister.send(new ApiReceiveHandler<ReceiveSendCheckMsgForRegister>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveSendCheckMsgForRegister receive) {
                // A missing result or successFlag counts as a send failure. Only a true
                // successFlag calls onSendOk on btnGetVerificationCode. With a false flag,
                // errorCode 1 reports the number as already registered, and every other code,
                // including 2 or null, reports a send failure.
                if (receiveNoError(receive) && receive.result != null && receive.result.successFlag != null) {
                    if (receive.result.successFlag) {
                        showSuccess("发送验证码成功");
                        btnGetVerificationCode.onSendOk();
                    } else if (receive.result.errorCode != null) {
                        switch (receive.result.errorCode) {
                            case 1:
                                showError("手机号码已注册");
                                break;
                            case 2:
                                showError("发送验证码失败");
                                break;
                            default:
                                showError("发送验证码失败");
                                break;
                        }
                    } else {
                        showError("发送验证码失败");
                    }
                } else {
                    showError("发送验证码失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                showError("发送验证码失败");
                super.onFailure(s, throwable);
            }
        });
    }


    /**
     * The username comes from whichever field the current mode shows. Checks stop at the first
     * failure. Phone mode requires a valid mobile number and a six-character code; email mode
     * requires a valid address and ignores the code field. Both then need a 6-32 character
     * password, a matching confirmation and a non-empty full name. All values are trimmed, so a
     * password typed as "  abcdef " is sent as "abcdef".
     */
    private void register() {


        final String username;
        if (isPhoneNumberRegister) {
            username = etUserNameForPhoneNumber.getText().toString().trim();
        } else {
            username = etUserNameForEmail.getText().toString().trim();
        }
        final String password = etPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        final String verificationCode = etVerificationCode.getText().toString().trim();
        final String fullName = etFullName.getText().toString().trim();

        if (Util.stringIsEmpty(username)) {
            toastMakeText("请输入账号");
        } else {
            if (isPhoneNumberRegister) {
                if (!ValidateUtil.isMobileNO(username)) {
                    mActivity.toastMakeText("请输入正确的手机号码");
                    return;
                }
                if (Util.stringIsEmpty(verificationCode)) {
                    mActivity.toastMakeText("请输入验证码");
                    return;
                }
                if (verificationCode.length() != 6) {
                    mActivity.toastMakeText("请输入6位验证码");
                    return;
                }
            } else {
                if (!ValidateUtil.isEmail(username)) {
                    mActivity.toastMakeText("请输入正确的邮箱地址");
                    return;
                }
            }
            if (Util.stringIsEmpty(password)) {
                toastMakeText("请输入密码");
            } else if (password.length() < 6 || password.length() > 32) {
                toastMakeText("请输入6-32位密码");
            } else if (Util.stringIsEmpty(confirmPassword)) {
                toastMakeText("请确认密码");
            } else if (!password.equals(confirmPassword)) {
                toastMakeText("两次输入的密码不一致");
            } else if (Util.stringIsEmpty(fullName)) {
                toastMakeText("请输入真实姓名");
            } else {

                // Phone registrations go through code verification first; email registrations go
                // straight to the existence check.
                if (isPhoneNumberRegister) {
                    register1(username, verificationCode, password, fullName);
                } else {
                    register2(username,password,fullName);
                }
            }
        }

    }


    /**
     * Verifies the code for the number, and only a true result continues to register2 with the
     * same number as username. A false result reports a wrong code, while a null result or
     * response error reports a general registration failure.
     */
    private void register1(final String mobilePhone, String randomNumber, final String password, final String fullName) {


        SendValidCheckMsg sendValidCheckMsg = new SendValidCheckMsg(mobilePhone, randomNumber);
        sendValidCheckMsg.send(new ApiReceiveHandler<ReceiveValidCheckMsg>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveValidCheckMsg receive) {
                if (receiveNoError(receive) && receive.result != null) {
                    if (receive.result) {
                        register2(mobilePhone, password, fullName);
                    } else {
                        showError("验证码错误");
                    }
                } else {
                    showError("注册失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                showError("注册失败");
                super.onFailure(s, throwable);
            }
        });


    }

    /**
     * Checks that the username is not taken; a false result is required to continue. The new Users
     * record always gets instituteId "0" and roleId "1". The username is copied into mPhone or
     * email according to isPhoneNumberRegister as read when this response arrives.
     */
    private void register2(final String username, final String password,final String fullName) {

        SendUsersExist sendUsersExist = new SendUsersExist(username);
        sendUsersExist.send(new ApiReceiveHandler<ReceiveUsersExist>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUsersExist receive) {
                if (receiveNoError(receive) && receive.result != null) {
                    if (!receive.result) {

                        final Users users = new Users();
                        users.userName = username;
                        users.password = password;
                        users.fullName = fullName;
                        users.instituteId = "0";
                        if (isPhoneNumberRegister) {
                            users.mPhone = username;
                        } else {
                            users.email = username;
                        }
                        users.roleId ="1";

                        register3(users);
                    } else {
                        tempSaveFailure(isPhoneNumberRegister ? "注册失败,该手机号码已经被注册" : "注册失败,该邮箱地址已经被注册");
                    }

                } else {
                    tempSaveFailure("注册失败");
                }
            }

            // Transport failures go only through tempSaveFailure; the base onFailure is not called
            // here.
            @Override
            public void onFailure(String s, Throwable throwable) {
                tempSaveFailure("注册失败");
            }

            // Left empty so the success path skips the base finish step while register3 continues.
            // tempSaveFailure calls the base onFinish directly on every failure path, because
            // super there refers to ApiReceiveHandler.
            @Override
            public void onFinish() {

            }

            private void tempSaveFailure(String message) {
                showError(message);
                super.onFinish();
            }

        });
    }

    private void register3(final Users users){


        SendUserRegister sender = new SendUserRegister(users);
        sender.send(new ApiReceiveHandler<ReceiveUserRegister>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUserRegister receive) {
                // On success the user must confirm the dialog. onOk then logs in with the username
                // and trimmed password just registered, passing loginResultCode through.
                if (receiveNoError(receive) && receive.result) {
                    showSuccess("注册成功,正在为你登录", new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            (new UserBll()).login(Register.this, users.userName, users.password, loginResultCode, true);
                        }
                    });
                } else{
                    showError("注册失败");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // Here the base failure handling runs before the error message, the reverse of the
                // other handlers in this file.
                super.onFailure(s, throwable);
                showError("注册失败");
            }
        });

    }

    /**
     * Only rbByPhoneNumber selects phone mode. Any other checked id falls to email mode, which
     * hides the phone row, its divider and the code button and shows the email field.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbByPhoneNumber:
                isPhoneNumberRegister = true;
                linearForPhoneNumber.setVisibility(View.VISIBLE);
                etUserNameForPhoneNumber.setVisibility(View.VISIBLE);
                etUserNameForEmail.setVisibility(View.GONE);
                lineForPhoneNumber.setVisibility(View.VISIBLE);
                btnGetVerificationCode.setVisibility(View.VISIBLE);
                break;
            default:
                isPhoneNumberRegister = false;
                linearForPhoneNumber.setVisibility(View.GONE);
                etUserNameForPhoneNumber.setVisibility(View.GONE);
                etUserNameForEmail.setVisibility(View.VISIBLE);
                lineForPhoneNumber.setVisibility(View.GONE);
                btnGetVerificationCode.setVisibility(View.GONE);
                break;
        }
    }


}
