/*
 * Request base that appends a user as the last parameter, taken from the explicitly set user or
 * else from the stored login info.
 */
package com.teltatro.android.student.base.send;

import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.send.SendDataContainer;

/**
 * 需要登录信息，后端ap的基类
 */
public abstract class BaseSendYesUserExtend extends BaseSend {

    private UserExtend mUserExtend;

    public void setUserExtend(UserExtend mUserExtend) {
        this.mUserExtend = mUserExtend;
    }

    public UserExtend getUserExtend() {
        // When no user was set, the stored login info is read on each call.
        return this.mUserExtend != null ? this.mUserExtend : Util.readLoginInfo();
    }

    @Override
    public SendDataContainer createContainerEnd() {
        this.createContainer();
        // sendData is kept across calls, so every call appends another user entry after the
        // parameters that createContainer adds.
        this.sendData.params.add(this.getUserExtend());
        return this.sendData;
    }

}
