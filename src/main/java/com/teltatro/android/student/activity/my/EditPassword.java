/*
 * Changes the logged-in user's password by sending the old and new values, after checking the
 * three fields locally. Pressing OK runs editPassword, which stops at the first failing check and
 * shows its toast. On a successful reply a success dialog appears, and the screen closes only once
 * the user confirms it.
 */
package com.teltatro.android.student.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.receive.account.ReceiveUserEditPasswordByOldPassword;
import com.teltatro.android.student.model.send.account.SendUserEditPasswordByOldPassword;

public class EditPassword extends BaseActivity {
    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;

    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password, R.string.title_activity_edit_password);
    }

    @Override
    protected void initView() {
        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                editPassword();
            }
        });
    }

    /**
     * 修改密码
     */
    private void editPassword() {
        if (!goLogin()) {
            // All three inputs are trimmed first, so leading or trailing spaces never become part
            // of the password and an entry of only spaces counts as empty.
            String oldPassword = etOldPassword.getText().toString().trim();
            String newPassword = etNewPassword.getText().toString().trim();
            String confirmPassword = etConfirmPassword.getText().toString().trim();
            // The checks stop at the first failure. The new password must be 6 to 32 characters
            // inclusive after trimming, so "abc12" (5) is rejected and a 32-character value
            // passes. The confirmation is compared only after the length check.
            if (Util.stringIsEmpty(oldPassword))
                toastMakeText("请输入当前密码！");
            else if (Util.stringIsEmpty(newPassword))
                toastMakeText("请输入新密码！");
            else if (newPassword.length() < 6 || newPassword.length() > 32)
                toastMakeText("请输入6-32位新密码！");
            else if (!newPassword.equals(confirmPassword))
                toastMakeText("两次输入的新密码不一致！");
            else {
                // The arguments go in this order: user id, new password, old password.
                SendUserEditPasswordByOldPassword sender = new SendUserEditPasswordByOldPassword(currentUser.userId, newPassword, oldPassword);
                sender.send(new ApiReceiveHandler<ReceiveUserEditPasswordByOldPassword>(mActivity, true) {
                    @Override
                    public void onSuccess(ReceiveUserEditPasswordByOldPassword receive) {
                        if (receiveNoError(receive) && receive.result) {
                            // finish is deferred to the dialog's OK callback, so the screen stays
                            // open until the user dismisses the success message. A failure shows
                            // an error and leaves the inputs in place for another try.
                            showSuccess("修改密码成功", new OpAfterHandler() {
                                @Override
                                public void onOk(DialogInterface dialog) {
                                    super.onOk(dialog);
                                    finish();
                                }
                            });
                        } else {
                            showError("修改密码失败");
                        }
                    }
                });
            }
        }
    }
}
