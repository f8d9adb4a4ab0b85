/*
 * Handles user sign-in and sign-out. login checks its inputs and sends the credentials through
 * SendUserLoginCheck. When the answer is usable, it replaces the stored login, records an API
 * version value, registers push and broadcasts the change. It then leaves the calling activity in
 * one of three ways. logout asks the server to drop the current session, and only after that
 * clears local state through logoutSuccess. isLoginSuccess decides whether a returned user is
 * accepted.
 */
package com.teltatro.android.student.bll;

import android.content.Intent;

import com.teltatro.android.student.activity.MainActivity;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.base.fragment.MainActivityFragment;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.account.ReceiveRemoveSession;
import com.teltatro.android.student.model.receive.account.ReceiveUserLoginCheck;
import com.teltatro.android.student.model.send.account.SendRemoveSession;
import com.teltatro.android.student.model.send.account.SendUserLoginCheck;

public class UserBll extends BaseBll{
    /**
     * A user counts as logged in only if it, its loginState and a non-empty userId are all present
     * and loginState is not -1. For example, loginState 0 with userId "7" passes, while loginState
     * -1 fails whatever the userId.
     */
    public boolean isLoginSuccess(UserExtend item) {
        return (item != null) && (item.loginState != null) &&
                (!Util.stringIsEmpty(item.userId)) &&
                (item.loginState.intValue() != -1);
    }

    /**
     * Role ids are kept as strings, not ints.
     */
    public static final String userRoleIdTeacher = "0";
    public static final String userRoleIdStudent = "1";
    public static final String userRoleIdAdmin = "2";

    public void logout(final MainActivityFragment fragment) {
        // With no current user there is no session to remove, so the server call is skipped and
        // the local sign-out runs at once.
        if (fragment.currentUser == null) {
            fragment.showSuccess("退出登录成功");
            logoutSuccess(fragment);
            return;
        }
        final SendRemoveSession sendRemoveSession = new SendRemoveSession(fragment.currentUser.sessionID);
        sendRemoveSession.send(new ApiReceiveHandler<ReceiveRemoveSession>(fragment, true) {
            @Override
            public void onSuccess(ReceiveRemoveSession receive) {
                fragment.showSuccess("退出登录成功");
                logoutSuccess(fragment);
            }

            // On failure Util.logout is never reached, so the local login stays in place and the
            // user remains signed in.
            @Override
            public void onFailure(String resStr, Throwable e) {
                fragment.showError("退出登录失败");
            }
        });
    }

    private void logoutSuccess(MainActivityFragment fragment)
    {
        // Stored login data is cleared first. The click then switches the main activity to the
        // course index tab, and the broadcast lets listeners react to the sign-out.
        Util.logout(fragment.mContext);
        fragment.mActivity.btnCourseIndex.performClick();
        Util.sendBroadcast(fragment.mActivity,"broadcastMyIndexUserLogoutAction");
    }

    public void login(final BaseActivity mActivity, String userAccount, String userPassword, final int loginResultCode, final boolean isRegister) {
        // An empty account or password stops here with a toast, and no request is sent.
        if (Util.stringIsEmpty(userAccount)) {
            mActivity.toastMakeText("请输入账号！");
            return;
        }
        if (Util.stringIsEmpty(userPassword)) {
            mActivity.toastMakeText("请输入密码！");
            return;
        }

        final SendUserLoginCheck sender = new SendUserLoginCheck(userAccount, userPassword);
        sender.send(new ApiReceiveHandler<ReceiveUserLoginCheck>(mActivity,true) {
            @Override
            public void onFailure(String resStr, Throwable e) {
                mActivity.showError( "登录失败");
            }

            @Override
            public void onSuccess(ReceiveUserLoginCheck receive) {
                // isOk becomes true only when every check passes: a non-null receive that is not
                // an error, a result accepted by isLoginSuccess, and a successful write of the
                // login info.
                boolean isOk = false;
                String errorMsg = "登录失败!请检查你的账号和密码是否正确!";
                if (receive != null) {
                    if (!receive.isError()) {
                        if ((receive.result != null) && (isLoginSuccess(receive.result))) {
                            // Any earlier login is cleared before the new one is written, so data
                            // from a previous account does not mix with the new one.
                            Util.logout(mActivity.mContext);
                            if (Util.writeLoginInfo(mActivity.mContext, receive.result)) {
                                // The stored API version value is fixed at 11 on each successful
                                // login.
                                Util.writeSharedPreferences(mActivity.mContext, "keyApiVersion", NumberUtil.intToString(11));
                                Util.registerXgPush();
                                Util.sendBroadcast(mActivity,"broadcastUserLoginAction");
                                isOk = true;
                            }
                        }
                    }
                }
                if (isOk) {
                    // 9999: first login after install, go to the main page
                    if (loginResultCode == 9999) {
                        if (isRegister) {
                            Util.sendBroadcast(mActivity,"broadcastUserRegisterAfterLoginOkAction");
                        }
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        intent.putExtra("intentPutExtraNameFirstInstallLoginAfterToMain", 1);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    } else {
                        // Outside the first-install case, a registration only broadcasts, while a
                        // plain login hands loginResultCode back to the caller through setResult.
                        // Either way the activity closes.
                        if (isRegister) {
                            Util.sendBroadcast(mActivity,"broadcastUserRegisterAfterLoginOkAction");
                        } else {
                            Intent data = new Intent();
                            mActivity.setResult(loginResultCode, data);
                        }
                        mActivity.finish();
                    }
                } else {
                    mActivity.showError(errorMsg);
                    // A failed login after registration still closes the activity. A plain login
                    // stays open so the user can try again.
                    if(isRegister)
                    {
                        mActivity.finish();
                    }
                }
            }
        });
    }
}
